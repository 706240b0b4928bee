package br.com.lorvelio.mtv;

/**
 * The Issuer TSP's answer to an add or remove: Base64 of the IV followed by the AES-encrypted
 * response.
 */
public final class ProductResponse {
    private final String productResponseMessage;

    public ProductResponse(String productResponseMessage) {
        this.productResponseMessage = productResponseMessage;
    }

    public String getProductResponseMessage() {
        return productResponseMessage;
    }
}
