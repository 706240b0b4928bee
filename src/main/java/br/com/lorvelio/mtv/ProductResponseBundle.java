package br.com.lorvelio.mtv;

import java.util.List;

/**
 * The list is null when the mtvProductResponseList key is absent.
 */
final class ProductResponseBundle {
    private List<ProductResponse2> mtvProductResponseList;

    public final List<ProductResponse2> getProductResponseList() {
        return mtvProductResponseList;
    }
}
