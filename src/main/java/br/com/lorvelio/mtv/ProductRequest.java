package br.com.lorvelio.mtv;

import java.util.Collections;
import java.util.List;

/**
 * Add or remove message for one product or a bundle of products. A single product is also
 * listed, so a caller can always send the id list.
 */
public final class ProductRequest {
    private final List<String> productIDList;
    private final String productRequestMessage;
    private final String tokenVaultID;

    public ProductRequest(String productID, String productRequestMessage, String tokenVaultID) {
        this(Collections.singletonList(productID), productRequestMessage, tokenVaultID);
    }

    public ProductRequest(List<String> productIDList, String productRequestMessage, String tokenVaultID) {
        this.productIDList = productIDList;
        this.productRequestMessage = productRequestMessage;
        this.tokenVaultID = tokenVaultID;
    }

    public List<String> getProductIDList() {
        return productIDList;
    }

    public String getProductRequestMessage() {
        return productRequestMessage;
    }

    public String getTokenVaultID() {
        return tokenVaultID;
    }
}
