/*
 * Gson target for a provision response; call validate before use, since a parsed object may lack
 * the OTP key or timestamp.
 */
package br.com.lorvelio.mtv;

final class ProvisionResponseData {
    private long timestamp;
    private String otpKey;
    private String instance;
    private String version;
    /**
     * Boxed, so it is null when the JSON has no allowedDrift; getClockTolerance passes that null
     * through.
     */
    private Integer allowedDrift;

    public final String getOtpKey() {
        return otpKey;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getInstance() {
        return instance;
    }

    public final Integer getClockTolerance() {
        return allowedDrift;
    }

    /**
     * A response without otpKey or timestamp can't set up a vault.
     */
    public final void validate() {
        // A missing timestamp parses as the long default 0, so 0 is treated as absent.
        if (otpKey == null || timestamp == 0) {
            throw new IllegalStateException("ProvisionResponse lacks otpKey or timestamp.");
        }
    }
}
