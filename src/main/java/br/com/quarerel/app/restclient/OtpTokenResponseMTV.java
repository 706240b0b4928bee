/*
 * Holds the mtv part of the OTP token reply; Gson maps each field by its exact snake_case name to
 * a JSON key.
 */
package br.com.quarerel.app.restclient;

class OtpTokenResponseMTV {
    public String issuer_device_id;
    public String otp_token_response;
}
