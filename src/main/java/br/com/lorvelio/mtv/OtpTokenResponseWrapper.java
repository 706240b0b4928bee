/*
 * Parses a response whose body sits under mtvOtpTokenResponse; getResponse returns null when that
 * key is absent from the JSON.
 */
package br.com.lorvelio.mtv;

import com.google.gson.Gson;

final class OtpTokenResponseWrapper {
    private OtpTokenResponseData mtvOtpTokenResponse;


    public static OtpTokenResponseWrapper fromJson(final String json){
        Gson gson = new Gson();
        return gson.fromJson(json, OtpTokenResponseWrapper.class);
    }

    public final OtpTokenResponseData getResponse() {
        return mtvOtpTokenResponse;
    }
}
