package br.com.lorvelio.mtv;

import com.google.gson.Gson;

/**
 * Serializes as {"mtvProductRequest": {...}}; the field name becomes the outer key.
 */
final class ProductRequestWrapper {
    private ProductRequest2 mtvProductRequest;

    public ProductRequestWrapper() {
        this.mtvProductRequest = new ProductRequest2();
    }


    public final String toJson() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    public final ProductRequest2 getRequest() {
        return mtvProductRequest;
    }

}
