package br.com.lorvelio.mtv;

/**
 * The Issuer TSP's token answer: Base64 of the IV followed by the AES-encrypted response.
 */
public final class QrCodeResponse {
    private final String qrCodeResponseMessage;

    public QrCodeResponse(String qrCodeResponseMessage) {
        this.qrCodeResponseMessage = qrCodeResponseMessage;
    }

    public String getQrCodeResponseMessage() {
        return qrCodeResponseMessage;
    }
}
