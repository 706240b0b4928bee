package br.com.lorvelio.mtv;

import com.google.gson.annotations.SerializedName;

/**
 * Offline activation data: dr is the Base64 provision response, pr the Base64 product response
 * and tvid the token vault id to set up.
 */
final class FastResponseJson {
    @SerializedName("dr")
    private String dr;

    @SerializedName("pr")
    private String pr;

    @SerializedName("tvid")
    private String tvid;

    public String getDr() {
        return dr;
    }

    public String getPr() {
        return pr;
    }

    public String getTvid() {
        return tvid;
    }
}
