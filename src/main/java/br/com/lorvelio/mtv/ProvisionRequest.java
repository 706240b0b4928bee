package br.com.lorvelio.mtv;

/**
 * Provision message for the Issuer TSP: the Base64 of the RSA-wrapped cipher config followed by
 * the AES-encrypted request.
 */
public final class ProvisionRequest {
    private final String provisionRequestMessage;
    private final String tokenVaultID;

    public ProvisionRequest(String provisionRequestMessage, String tokenVaultID) {
        this.provisionRequestMessage = provisionRequestMessage;
        this.tokenVaultID = tokenVaultID;
    }

    public String getProvisionRequestMessage() {
        return provisionRequestMessage;
    }

    public String getTokenVaultID() {
        return tokenVaultID;
    }
}
