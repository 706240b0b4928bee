package br.com.lorvelio.mtv;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a push message read from the vault's SQS queue: the token it answers (product id and
 * ATC) and the transaction result.
 */
public class PushMessage {
    @SerializedName("product_id")
    private String productID;

    @SerializedName("token_atc")
    private Integer tokenATC;

    @SerializedName("transaction_data")
    private TransactionData transactionData;

    public String getProductID() {
        return productID;
    }

    public Integer getTokenATC() {
        return tokenATC;
    }

    public TransactionData getTransactionData() {
        return transactionData;
    }
}
