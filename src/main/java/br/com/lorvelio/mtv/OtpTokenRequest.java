/*
 * Wraps one product's OTP token request message, which travels to the Issuer TSP through
 * IssuerTSPMessage.generateOtpToken.
 */
package br.com.lorvelio.mtv;

/**
 * The product id, message and vault id are all held by TokenRequest, and the getter below simply
 * exposes its message under an OTP-specific name.
 */
public final class OtpTokenRequest extends TokenRequest {

    public OtpTokenRequest(String productID, String otpTokenRequestMessage, String tokenVaultID) {
        super(productID, otpTokenRequestMessage, tokenVaultID);
    }

    public String getOtpTokenRequestMessage() {
        return requestMessage;
    }
}
