package br.com.lorvelio.mtv;

/**
 * A token request for one product (OTP or QR Code), encrypted with that product's key.
 */
public abstract class TokenRequest {
    private final String productID;
    final String requestMessage;
    private final String tokenVaultID;

    TokenRequest(String productID, String requestMessage, String tokenVaultID) {
        this.productID = productID;
        this.requestMessage = requestMessage;
        this.tokenVaultID = tokenVaultID;
    }

    public String getProductID() {
        return productID;
    }

    public String getTokenVaultID() {
        return tokenVaultID;
    }
}
