/*
 * Holds the mtv part of the QR code reply; the field names equal the JSON keys that Gson maps.
 */
package br.com.quarerel.app.restclient;

class QrCodeResponseMTV {
    public String issuer_device_id;
    public String qr_code_response;
}
