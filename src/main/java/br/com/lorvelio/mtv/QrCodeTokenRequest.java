/*
 * Collects a QR Code token request for Gson. It uses the same short keys as OtpTokenRequestData
 * and adds amount and extras. Position reuses OtpRequestPosition, so both requests write pos the
 * same way.
 */
package br.com.lorvelio.mtv;

import com.google.gson.annotations.SerializedName;

/**
 * QR Code token request, sent inside {"mtvQrCodeTokenRequest": {...}}. The keys follow the OTP
 * token request; Gson omits the fields left null.
 */
final class QrCodeTokenRequest {

    @SerializedName("pos")
    private OtpRequestPosition position;

    /**
     * A boxed Integer, unlike the int in OtpTokenRequestData, so an unset ATC is omitted from the
     * JSON rather than sent as 0.
     */
    @SerializedName("patc")
    private Integer productATC;

    /**
     * A boxed Long, so an unset timestamp is omitted rather than sent as 0.
     */
    @SerializedName("t")
    private Long timestamp;

    @SerializedName("pid")
    private String productID;

    /**
     * Still a primitive int, so numDigits goes out as 0 when setNumDigits is never called.
     */
    @SerializedName("numDigits")
    private int numDigits;

    @SerializedName("pin")
    private String pin;

    /**
     * Null until setAmount is called, which leaves amount out of the request.
     */
    @SerializedName("amount")
    private Integer amount;

    @SerializedName("extras")
    private String extras;

    @SerializedName("v")
    private String version;

    @SerializedName("mtvid")
    private String deviceID;

    public QrCodeTokenRequest() {
        version = "0.2";
    }

    public final void setPosition(double latitude, double longitude) {
        this.position = new OtpRequestPosition(latitude, longitude);
    }

    public final Integer getProductATC() {
        return productATC;
    }

    public final void setProductATC(Integer productATC) {
        this.productATC = productATC;
    }

    public final void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setProductID(String productID) {
        this.productID = productID;
    }

    public final void setNumDigits(int numDigits) { this.numDigits = numDigits; }

    public final void setPin(String pin) { this.pin = pin; }

    public final void setAmount(Integer amount) { this.amount = amount; }

    public final void setExtras(String extras) { this.extras = extras; }

    public final void setDeviceID(String deviceID) { this.deviceID = deviceID; }
}
