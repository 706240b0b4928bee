package br.com.lorvelio.mtv;

import com.google.gson.annotations.SerializedName;

/**
 * A virtual product is a product with a Primary Account Number, a Card Verification code
 * and an expiration date.
 */
public class VirtualProduct {
    /**
     * There is no no-argument constructor, so Gson fills fields without running any constructor,
     * and keys missing from the JSON leave them null.
     */
    @SerializedName("vProductCVV")
    private String vProductCVV;

    @SerializedName("vProductExpDate")
    private String vProductExpDate;

    /**
     * As a Long the PAN cannot keep leading zeros, and it is null when absent.
     */
    @SerializedName("vProductPAN")
    private Long vProductPAN;

    /**
     * Copy constructor. Leaves all fields unset when the source is null.
     *
     * @param virtualProduct The product to copy.
     */
    public VirtualProduct(VirtualProduct virtualProduct){
        // The copy is shallow, but String and Long are immutable, so later setter calls on either
        // object never affect the other.
        if (virtualProduct != null) {
            this.vProductCVV = virtualProduct.vProductCVV;
            this.vProductExpDate = virtualProduct.vProductExpDate;
            this.vProductPAN = virtualProduct.vProductPAN;
        }

    }

    /**
     * Get the product Card Verification Code.
     * @return The product card verification code.
     */
    public String getvProductCVV() {
        return vProductCVV;
    }

    /**
     * Get the product expiration date.
     * @return The product expiration date.
     */
    public String getvProductExpDate() {
        return vProductExpDate;
    }

    /**
     * Get the product PAN (Primary Account Number) (The Virtual Product Card Number).
     * @return The product PAN.
     */
    public Long getvProductPAN(){
        return vProductPAN;
    }

    /**
     * Prints the virtual product to standard output.
     */
    public void print(){
            System.out.println(" > "+vProductCVV+" "+vProductPAN+" "+vProductExpDate);
    }

    /**
     * Sets the Card Verification Code.
     * @param vProductCVV The Card Verification Code
     */
    public void setvProductCVV(String vProductCVV) {
        this.vProductCVV = vProductCVV;
    }

    /**
     * Sets the product expiration date.
     * @param vProductExpDate The expiration date.
     */
    public void setvProductExpDate(String vProductExpDate) {
        this.vProductExpDate = vProductExpDate;
    }

    /**
     * Sets the product PAN (Primary Account Number) (The Virtual Product Card Number).
     * @param vProductPAN The product PAN.
     */
    public void setvProductPAN(Long vProductPAN) {
        this.vProductPAN = vProductPAN;
    }
}
