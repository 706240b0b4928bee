/*
 * Holds the product list that Gson reads from the mtvProductResponseList key.
 */
package br.com.lorvelio.mtv;

import java.util.List;

final class ProductResponseBundle {
    private List<ProductResponseData> mtvProductResponseList;

    public final List<ProductResponseData> getProductResponseList() {
        return mtvProductResponseList;
    }
}
