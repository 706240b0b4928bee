/*
 * Records one generated token: its product, ATC, generation time and token type, plus the
 * product's issuer and type. The short SerializedName keys are the stored format, so renaming a
 * key stops earlier stored entries from reading back into that field.
 */
package br.com.lorvelio.mtv;

import com.google.gson.annotations.SerializedName;

/**
 * A pending push: a token the vault generated and whose transaction result it still waits for.
 * It is stored with Gson inside the vault contents.
 */
public class TokenInfo {

    public enum TokenType {
        OTP,
        QRCODE
    }

    @SerializedName("pid")
    private String productID;

    @SerializedName("patc")
    private int productATC;

    @SerializedName("ts")
    private long generationTimestamp;

    /**
     * Gson stores the enum by constant name, OTP or QRCODE, so renaming a constant breaks reading
     * entries already stored.
     */
    @SerializedName("type")
    private TokenType tokenType;

    @SerializedName("issuer")
    private String productIssuerName;

    @SerializedName("ptype")
    private String productType;

    /**
     * Leaves every field at its default; Gson can build an instance through it when reading stored
     * contents.
     */
    public TokenInfo() {
    }

    /**
     * generationTimestamp arrives as a boxed Long and is unboxed into the long field, so passing
     * null throws NullPointerException.
     */
    public TokenInfo(String productID, int productATC, Long generationTimestamp, TokenType tokenType,
                     String productIssuerName, String productType) {
        this.productID = productID;
        this.productATC = productATC;
        this.generationTimestamp = generationTimestamp;
        this.tokenType = tokenType;
        this.productIssuerName = productIssuerName;
        this.productType = productType;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public int getProductATC() {
        return productATC;
    }

    public void setProductATC(int productATC) {
        this.productATC = productATC;
    }

    public long getGenerationTimestamp() {
        return generationTimestamp;
    }

    public void setGenerationTimestamp(long generationTimestamp) {
        this.generationTimestamp = generationTimestamp;
    }

    public TokenType getTokenType() {
        return tokenType;
    }

    public void setTokenType(TokenType tokenType) {
        this.tokenType = tokenType;
    }

    public String getProductIssuerName() {
        return productIssuerName;
    }

    public void setProductIssuerName(String productIssuerName) {
        this.productIssuerName = productIssuerName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
