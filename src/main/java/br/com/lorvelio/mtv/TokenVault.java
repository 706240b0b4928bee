/*
 * Holds one vault's ID, key, token, owner, creation time and a use counter, persisted as JSON by
 * TokenVaultStore. The use counter starts at the constructor's uses value, counts down through
 * consumeUse and returns to that value through resetUses.
 */
package br.com.lorvelio.mtv;

import com.google.gson.annotations.SerializedName;

/**
 * Internal class that represents a single local token vault.
 */
final class TokenVault {
    // JSON keys match the stored vault file format.
    @SerializedName("a")
    private String vaultId;
    /**
     * The letter keys are not in field order (createdAt is "g", remainingUses "e"); changing any
     * of them makes already stored vault files read back with that field at its default.
     */
    @SerializedName("b")
    private String vaultKey;
    @SerializedName("c")
    private String token;
    @SerializedName("d")
    private String tokenOwner;
    @SerializedName("g")
    private long createdAt;
    @SerializedName("e")
    private int remainingUses;
    @SerializedName("f")
    private int maxUses;

    /**
     * Vault Constructor. The allowed drift is not stored.
     */
    public TokenVault(final String vaultId,
                      final String vaultKey,
                      final String tokenOwner,
                      final int uses,
                      final long createdAt,
                      final String token,
                      final long allowedDrift) {
        this.vaultId = vaultId;
        this.vaultKey = vaultKey;
        this.token = token;
        this.tokenOwner = tokenOwner;
        // Both counters take the same starting value, so maxUses is the ceiling that resetUses
        // restores.
        this.remainingUses = uses;
        this.maxUses = uses;
        this.createdAt = createdAt;
    }

    public final String getVaultId() {
        return vaultId;
    }

    public final void setToken(String token) { this.token = token; }

    public final String getVaultKey() { return vaultKey; }

    public final void setTokenOwner(String tokenOwner) { this.tokenOwner = tokenOwner; }

    public final String getToken() {
        return token;
    }

    public final String getTokenOwner() { return tokenOwner; }

    public final int getRemainingUses() {
        return remainingUses;
    }

    public final void resetUses() {
        remainingUses = maxUses;
    }

    public final void consumeUse() {
        // Stops at zero: with uses 2, two calls reach 0 and a third leaves it at 0, so the counter
        // never goes negative.
        if (remainingUses > 0) remainingUses--;
    }

    public final long getCreatedAt() {
        return createdAt;
    }
}
