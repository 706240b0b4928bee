/*
 * Gson model of the product bundle reply, parsed by both the add and the remove calls in
 * TspClient.
 */
package br.com.quarerel.app.restclient;

import com.google.gson.Gson;

class ProductResponseJson {
    public ResponseResult response;
    public ResponseTransaction transaction;
    public ProductResponseMTV mtv;

    public static ProductResponseJson fromJson(String jsonText) {
        return (new Gson()).fromJson(jsonText, ProductResponseJson.class);
    }
}
