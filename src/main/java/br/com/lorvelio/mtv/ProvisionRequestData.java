/*
 * Collects a provision request's fields for Gson, with no annotations. The position object is
 * built only through setPosition, and mtvUID and deviceID can be read back after they are set.
 */
package br.com.lorvelio.mtv;

/**
 * Field names are the JSON keys. Version "0.1" is set on every new request, and String fields left
 * unset are omitted from the output.
 */
final class ProvisionRequestData {

    private String mtvUID;

    /**
     * Null until setPosition is called, and each call replaces the earlier object.
     */
    private ProvisionRequestPosition position;

    /**
     * A primitive long, so an unset timestamp is sent as 0 rather than omitted.
     */
    private long timestamp;

    private String userID;

    private String deviceID;

    private String email;

    private String cellPhone;

    private String version;

    public ProvisionRequestData() {
        version = "0.1";
    }

    public final String getMtvUID() {
        return mtvUID;
    }

    public final void setPosition(double latitude, double longitude) {
        this.position = new ProvisionRequestPosition(latitude, longitude);
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setEmail(String email) { this.email = email; }

    public final void setDeviceID(String deviceID) { this.deviceID = deviceID; }

    public final String getDeviceID() { return deviceID; }

    public final void setUserID(String userID) { this.userID = userID; }

    public final void setCellPhone(String cellPhone) { this.cellPhone = cellPhone; }

    public final void setMtvUID(String mtvUID) {
        this.mtvUID = mtvUID;
    }




}
