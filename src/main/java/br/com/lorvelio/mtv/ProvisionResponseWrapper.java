/*
 * Parses a provision response nested under mtvProvisionResponse; getResponse returns null when
 * that key is missing, before validate can run.
 */
package br.com.lorvelio.mtv;

import com.google.gson.Gson;

final class ProvisionResponseWrapper {
    private ProvisionResponseData mtvProvisionResponse;

    public static ProvisionResponseWrapper fromJson(final String json){
        Gson gson = new Gson();
        return gson.fromJson(json, ProvisionResponseWrapper.class);
    }


    public final ProvisionResponseData getResponse() {
        return mtvProvisionResponse;
    }
}
