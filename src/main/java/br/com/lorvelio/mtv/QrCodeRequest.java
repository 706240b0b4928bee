/*
 * Wraps one product's QR Code token request message, which travels to the Issuer TSP through
 * IssuerTSPMessage.generateQrCodeToken.
 */
package br.com.lorvelio.mtv;

public final class QrCodeRequest extends TokenRequest {

    public QrCodeRequest(String productID, String qrCodeRequestMessage, String tokenVaultID) {
        super(productID, qrCodeRequestMessage, tokenVaultID);
    }

    public String getQrCodeRequestMessage() {
        return requestMessage;
    }
}
