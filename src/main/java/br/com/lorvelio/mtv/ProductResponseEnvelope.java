/*
 * Parses a single product response nested under mtvProductResponse; getProductResponse returns
 * null if that key is missing.
 */
package br.com.lorvelio.mtv;

import com.google.gson.Gson;

final class ProductResponseEnvelope {
    private ProductResponseData mtvProductResponse;

    public static ProductResponseEnvelope fromJson(final String json){
        Gson gson = new Gson();
        return gson.fromJson(json, ProductResponseEnvelope.class);
    }

    public final ProductResponseData getProductResponse() {
        return mtvProductResponse;
    }
}
