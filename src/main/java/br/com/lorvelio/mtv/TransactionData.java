/*
 * Carries one transaction's details as strings, mapped by Gson to snake_case JSON keys while the
 * Java fields stay camelCase. Every field starts as an empty string, and because the class has a
 * no-argument constructor Gson runs those initializers, so keys absent from the JSON read back as
 * "" rather than null. Amount, balance and timestamp are kept as text too, so no number or date
 * parsing happens in this class; callers convert them. Each field has a plain getter and setter
 * that neither checks nor trims values.
 */
package br.com.lorvelio.mtv;

import com.google.gson.annotations.SerializedName;

public class TransactionData {
    /**
     * The JSON key differs from the field name; renaming the field is harmless, but changing the
     * annotation value changes the wire format.
     */
    @SerializedName("lorvelio_tx_id")
    String lorvelioTxId = "";

    @SerializedName("masked_pan")
    String maskedPan = "";

    /**
     * Kept as text, so formatting such as decimal separators arrives exactly as the JSON sent it.
     */
    @SerializedName("amount")
    String amount = "";

    @SerializedName("company_name")
    String companyName = "";

    @SerializedName("processor_tx_id")
    String processorTxId = "";

    @SerializedName("cnpj")
    String cnpj = "";

    /**
     * A string here, unlike the long timestamps in the response data classes.
     */
    @SerializedName("timestamp")
    String timestamp = "";

    @SerializedName("tx_issuer_name")
    String txIssuerName = "";

    @SerializedName("lorvelio_tx_uuid")
    String lorvelioTxUuid = "";

    @SerializedName("company_trading_name")
    String companyTradingName = "";

    @SerializedName("tx_product_type")
    String txProductType = "";

    @SerializedName("account_balance")
    String accountBalance = "";

    /**
     * Stored as sent, with no mapping to codes or messages done here.
     */
    @SerializedName("ps_response_code")
    String psResponseCode = "";

    @SerializedName("ps_response_message")
    String psResponseMessage = "";

    public String getAccountBalance() {
        return this.accountBalance;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getCnpj() {
        return this.cnpj;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public String getCompanyTradingName() {
        return this.companyTradingName;
    }

    public String getMaskedPan() {
        return this.maskedPan;
    }

    public String getLorvelioTxId() {
        return this.lorvelioTxId;
    }

    public String getLorvelioTxUuid() {
        return this.lorvelioTxUuid;
    }

    public String getProcessorTxId() {
        return this.processorTxId;
    }

    public String getPsResponseCode() {
        return psResponseCode;
    }

    public String getPsResponseMessage() {
        return this.psResponseMessage;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getTxIssuerName() {
        return this.txIssuerName;
    }

    public String getTxProductType() {
        return this.txProductType;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyTradingName(String companyTradingName) {
        this.companyTradingName = companyTradingName;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public void setLorvelioTxId(String lorvelioTxId) {
        this.lorvelioTxId = lorvelioTxId;
    }

    public void setLorvelioTxUuid(String lorvelioTxUuid) {
        this.lorvelioTxUuid = lorvelioTxUuid;
    }

    public void setProcessorTxId(String processorTxId) {
        this.processorTxId = processorTxId;
    }

    public void setPsResponseCode(String psResponseCode) {
        this.psResponseCode = psResponseCode;
    }

    public void setPsResponseMessage(String psResponseMessage) {
        this.psResponseMessage = psResponseMessage;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTxIssuerName(String txIssuerName) {
        this.txIssuerName = txIssuerName;
    }

    public void setTxProductType(String txProductType) {
        this.txProductType = txProductType;
    }
}
