/*
 * Gson target for a QR code token response; only productId and otpToken have accessors in this
 * class.
 */
package br.com.lorvelio.mtv;

final class QrCodeResponseData {
    private String otpToken;
    private long timestamp;
    private String productId;
    private String mtvUID;
    private int productATC;
    private String productKey;
    private String version;

    public final String getProductId() {
        return productId;
    }

    public final String getOtpToken() {
        return otpToken;
    }
}
