package br.com.lorvelio.mtv;

import com.google.gson.Gson;

final class ProductResponseEnvelope {
    private ProductResponse2 mtvProductResponse;

    /**
     * Parses a single response; the outer key must be mtvProductResponse.
     */
    public static ProductResponseEnvelope fromJson(final String json){
        Gson gson = new Gson();
        return gson.fromJson(json, ProductResponseEnvelope.class);
    }

    public final ProductResponse2 getProductResponse() {
        return mtvProductResponse;
    }
}
