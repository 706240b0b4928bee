/*
 * Gson model of the virtual card creation reply; fromJson gives null for an empty body, a case
 * createVirtualCard checks.
 */
package br.com.quarerel.app.restclient;

import com.google.gson.Gson;

class VirtualCardResponseJson {
    public ResponseResult response;
    public ResponseTransaction transaction;
    public ResponseVirtualCard virtual;

    public static VirtualCardResponseJson fromJson(String jsonText) {
        return (new Gson()).fromJson(jsonText, VirtualCardResponseJson.class);
    }
}
