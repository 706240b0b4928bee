/*
 * Nests one ProductRequestData under the JSON key mtvProductRequest; fill it through getRequest
 * before toJson, which serializes the whole wrapper.
 */
package br.com.lorvelio.mtv;

import com.google.gson.Gson;

final class ProductRequestWrapper {
    private ProductRequestData mtvProductRequest;

    public ProductRequestWrapper() {
        this.mtvProductRequest = new ProductRequestData();
    }


    public final String toJson() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    public final ProductRequestData getRequest() {
        return mtvProductRequest;
    }

}
