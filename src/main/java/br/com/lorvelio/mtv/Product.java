package br.com.lorvelio.mtv;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;

/**
 * A product (card) held in the vault, built from the Issuer TSP's product response. It is stored
 * with Gson inside the vault contents, so the JSON keys below are the stored format.
 */
final class Product extends VirtualProduct {
    @SerializedName("pid")
    private String productID;

    @SerializedName("pkey")
    private byte[] productKey;

    @SerializedName("patc")
    private int productATC;

    @SerializedName("issuer")
    private String issuerName;

    @SerializedName("ptype")
    private String productType;

    @SerializedName("otp")
    private String otpToken;

    /**
     * The product key arrives in Base64 and is kept as raw bytes.
     */
    public Product(ProductResponseData response) {
        super(response.getVirtualProduct());
        this.productID = response.getProductId();
        this.productKey = response.getProductKey() == null ? null
                : Base64.decode(response.getProductKey(), Base64.DEFAULT);
        this.productATC = response.getProductATC();
        this.issuerName = response.getIssuerName();
        this.productType = response.getProductType();
    }

    public String getProductID() {
        return productID;
    }

    public byte[] getProductKey() {
        return productKey;
    }

    public int getProductATC() {
        return productATC;
    }

    public void setProductATC(int productATC) {
        this.productATC = productATC;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public String getProductType() {
        return productType;
    }

    public void setOtpToken(String otpToken) {
        this.otpToken = otpToken;
    }
}
