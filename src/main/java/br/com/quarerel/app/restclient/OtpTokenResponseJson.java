/*
 * Gson model of the OTP token endpoint's reply, built by fromJson from its response, transaction
 * and mtv JSON objects.
 */
package br.com.quarerel.app.restclient;

import com.google.gson.Gson;

class OtpTokenResponseJson {
    public ResponseResult response;
    public ResponseTransaction transaction;
    public OtpTokenResponseMTV mtv;

    public static OtpTokenResponseJson fromJson(String jsonText) {
        return (new Gson()).fromJson(jsonText, OtpTokenResponseJson.class);
    }
}
