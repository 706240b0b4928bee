package br.com.lorvelio.mtv;

/**
 * The Issuer TSP's answer to a provision: Base64 of the IV followed by the AES-encrypted response.
 */
public final class ProvisionResponse {
    private final String provisionResponseMessage;

    public ProvisionResponse(String provisionResponseMessage) {
        this.provisionResponseMessage = provisionResponseMessage;
    }

    public String getProvisionResponseMessage() {
        return provisionResponseMessage;
    }
}
