/*
 * Gson model of the QR code reply, parsed from text by fromJson into its response, transaction and
 * mtv parts.
 */
package br.com.quarerel.app.restclient;

import com.google.gson.Gson;

class QrCodeResponseJson {
    public ResponseResult response;
    public ResponseTransaction transaction;
    public QrCodeResponseMTV mtv;

    public static QrCodeResponseJson fromJson(String jsonText) {
        return (new Gson()).fromJson(jsonText, QrCodeResponseJson.class);
    }
}
