/*
 * Holds the fields of an OTP token request for Gson, which writes them under the short keys in the
 * SerializedName annotations. Those annotations, not the field names, set the wire format.
 */
package br.com.lorvelio.mtv;

import com.google.gson.annotations.SerializedName;

final class OtpTokenRequestData {

    /**
     * Stays null, and so is left out of the JSON, until setPosition is called.
     */
    @SerializedName("pos")
    private OtpRequestPosition position;

    @SerializedName("patc")
    private int productATC;

    @SerializedName("t")
    private long timestamp;

    @SerializedName("pid")
    private String productID;

    /**
     * A primitive int, so a request that never calls setNumDigits sends numDigits as 0.
     */
    @SerializedName("numDigits")
    private int numDigits;


    @SerializedName("pin")
    private String pin;

    @SerializedName("v")
    private String version;

    /**
     * Sent under the key mtvid even though the field is named deviceID.
     */
    @SerializedName("mtvid")
    private String deviceID;

    /**
     * Every request carries version "0.2" unless something changes it later. Gson omits String
     * fields left null, but unset ints are sent as 0.
     */
    public OtpTokenRequestData() {
        version = "0.2";
    }

    /**
     * Each call replaces the previous position object.
     */
    public final void setPosition(double latitude, double longitude) {
        this.position = new OtpRequestPosition(latitude, longitude);
    }

    public final void setProductATC(final int productATC) {
        this.productATC = productATC;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setProductID(String productID) {
        this.productID = productID;
    }

    public final void setNumDigits(int numDigits) { this.numDigits = numDigits; }

    public final void setPin(String pin) { this.pin = pin; }

    public final void setDeviceID(String deviceID) { this.deviceID = deviceID; }
}
