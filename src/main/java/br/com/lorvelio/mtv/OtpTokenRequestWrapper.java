/*
 * Nests one OtpTokenRequestData under the JSON key mtvOtpTokenRequest; callers fill it through
 * getRequest, then toJson serializes the whole wrapper.
 */
package br.com.lorvelio.mtv;

import com.google.gson.Gson;

final class OtpTokenRequestWrapper {
    private OtpTokenRequestData mtvOtpTokenRequest;

    public OtpTokenRequestWrapper() {
        this.mtvOtpTokenRequest = new OtpTokenRequestData();
    }


    public final String toJson() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    public final OtpTokenRequestData getRequest() {
        return mtvOtpTokenRequest;
    }
}
