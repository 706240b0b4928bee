/*
 * Holds the mtv part of the provisioning reply; the field names equal the JSON keys that Gson
 * maps.
 */
package br.com.quarerel.app.restclient;

class ProvisionResponseMTV {
    public String issuer_device_id;
    public String prov_response;
}
