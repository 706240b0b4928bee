/*
 * Gson target for one product entry, filled both from the single-product envelope and from the
 * list in a bundle. Fields missing from the JSON keep Java defaults, so callers must tell "absent"
 * apart from real values.
 */
package br.com.lorvelio.mtv;

final class ProductResponseData {
    private long timestamp;
    /**
     * Nested object; stays null when the response has no virtualProduct key.
     */
    private VirtualProduct virtualProduct;
    private String productId;
    /**
     * Primitive int, so a missing productATC reads as 0 rather than null.
     */
    private int productATC;
    private String productKey;
    private String mtvUID;
    private String issuerName;
    private String productType;
    /**
     * Boxed Boolean, so getProductRemoved can return null when the key is missing; unboxing it
     * directly would then throw.
     */
    private Boolean productRemoved;
    private String productAID;
    private String version;
    private String productCustomJson;

    public final long getTimestamp() {
        return timestamp;
    }

    public final VirtualProduct getVirtualProduct() {
        return virtualProduct;
    }

    public final String getProductId() {
        return productId;
    }

    public final int getProductATC() {
        return productATC;
    }

    public final String getMtvUID() {
        return mtvUID;
    }

    public final String getProductKey() {
        return productKey;
    }

    public final String getIssuerName() { return issuerName; }

    public final String getProductType() { return productType; }

    public final Boolean getProductRemoved() {
        return productRemoved;
    }

    public final String getProductAID() {
        return productAID;
    }

    public final String getProductCustomJson() {
        return productCustomJson;
    }
}
