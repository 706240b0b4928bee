/*
 * Parses a product response whose list sits two levels deep, under mtvProductResponseBundle then
 * mtvProductResponseList.
 */
package br.com.lorvelio.mtv;

import com.google.gson.Gson;

final class ProductResponseWrapper {
    private ProductResponseBundle mtvProductResponseBundle;

    public static ProductResponseWrapper fromJson(final String json){
        Gson gson = new Gson();
        return gson.fromJson(json, ProductResponseWrapper.class);
    }

    public final ProductResponseBundle getBundle() {
        return mtvProductResponseBundle;
    }
}
