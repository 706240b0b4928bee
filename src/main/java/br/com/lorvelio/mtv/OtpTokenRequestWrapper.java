package br.com.lorvelio.mtv;

import com.google.gson.Gson;

/**
 * Serializes as {"mtvOtpTokenRequest": {...}}; the field name is the outer JSON key.
 */
final class OtpTokenRequestWrapper {
    private OtpTokenRequest2 mtvOtpTokenRequest;

    public OtpTokenRequestWrapper() {
        this.mtvOtpTokenRequest = new OtpTokenRequest2();
    }


    public final String toJson() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    public final OtpTokenRequest2 getRequest() {
        return mtvOtpTokenRequest;
    }
}
