package br.com.lorvelio.mtv;

import java.util.List;

/**
 * With no SerializedName, field names are the JSON keys, so renaming a field changes the request.
 * This class sends version "0.1", while OtpTokenRequestData sends "0.2".
 */
final class ProductRequestData {

    private String mtvUID;

    private ProductRequestPosition position;

    private long timestamp;

    private String productID;

    private List<String> productIDList;

    private String deviceID;


    private String version;

    public ProductRequestData() {
        version = "0.1";
    }

    public final String getMtvUID() {
        return mtvUID;
    }

    public final void setPosition(double latitude, double longitude) {
        this.position = new ProductRequestPosition(latitude, longitude);
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setDeviceID(String deviceID) { this.deviceID = deviceID; }

    public final void setProductIDList(List<String> productIDList){ this.productIDList = productIDList; }

    public final void setMtvUID(String mtvUID) {
        this.mtvUID = mtvUID;
    }

    public final void setProductID(String productID) {
        this.productID = productID;
    }


}
