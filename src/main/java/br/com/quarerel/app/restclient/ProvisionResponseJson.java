/*
 * Gson model of the provisioning reply, parsed from text by fromJson into its response,
 * transaction and mtv parts.
 */
package br.com.quarerel.app.restclient;

import com.google.gson.Gson;

class ProvisionResponseJson {
    public ResponseResult response;
    public ResponseTransaction transaction;
    public ProvisionResponseMTV mtv;

    public static ProvisionResponseJson fromJson(String jsonText) {
        return (new Gson()).fromJson(jsonText, ProvisionResponseJson.class);
    }
}
