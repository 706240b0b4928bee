/*
 * Latitude and longitude pair that Gson writes under the keys "a" and "b" inside a product
 * request's position field.
 */
package br.com.lorvelio.mtv;

import com.google.gson.annotations.SerializedName;

final class ProductRequestPosition {
    // JSON keys match the request format.
    @SerializedName("a")
    double latitude;
    @SerializedName("b")
    double longitude;

    public ProductRequestPosition(final double latitude, final double longitude){
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
