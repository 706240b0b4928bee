package br.com.lorvelio.mtv;

import com.google.gson.Gson;

/**
 * Serializes as {"mtvProvisionRequest": {...}}; renaming the field changes the outer JSON key.
 */
final class ProvisionRequestWrapper {
    private ProvisionRequest2 mtvProvisionRequest;

    public ProvisionRequestWrapper() {
        this.mtvProvisionRequest = new ProvisionRequest2();
    }


    public final String toJson() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }


    public final ProvisionRequest2 getRequest() {
        return mtvProvisionRequest;
    }
}
