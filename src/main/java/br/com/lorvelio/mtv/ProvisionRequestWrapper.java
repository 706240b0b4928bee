/*
 * Nests one ProvisionRequestData under the JSON key mtvProvisionRequest; fill it through
 * getRequest before toJson, which serializes the whole wrapper.
 */
package br.com.lorvelio.mtv;

import com.google.gson.Gson;

final class ProvisionRequestWrapper {
    private ProvisionRequestData mtvProvisionRequest;

    public ProvisionRequestWrapper() {
        this.mtvProvisionRequest = new ProvisionRequestData();
    }


    public final String toJson() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }


    public final ProvisionRequestData getRequest() {
        return mtvProvisionRequest;
    }
}
