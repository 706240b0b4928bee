/*
 * Gson target for an OTP token response; only otpToken and productId have accessors in this class.
 */
package br.com.lorvelio.mtv;

final class OtpTokenResponseData {
    private String otpToken;
    private long timestamp;
    private String productId;
    private String mtvUID;
    private String version;

    public final String getOtpToken() {
        return otpToken;
    }

    public final String getProductId() {
        return productId;
    }

}
