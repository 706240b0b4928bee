package br.com.lorvelio.mtv;

/**
 * The Issuer TSP's token answer: Base64 of the IV followed by the AES-encrypted response.
 */
public final class OtpTokenResponse {
    private final String otpTokenResponseMessage;

    public OtpTokenResponse(String otpTokenResponseMessage) {
        this.otpTokenResponseMessage = otpTokenResponseMessage;
    }

    public String getOtpTokenResponseMessage() {
        return otpTokenResponseMessage;
    }
}
