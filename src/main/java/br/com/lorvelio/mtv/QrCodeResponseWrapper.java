/*
 * Parses a QR code response nested under mtvQrCodeResponse; getResponse returns null when that key
 * is absent from the JSON.
 */
package br.com.lorvelio.mtv;

import com.google.gson.Gson;

final class QrCodeResponseWrapper {
    private QrCodeResponseData mtvQrCodeResponse;

    public static QrCodeResponseWrapper fromJson(final String json){
        Gson gson = new Gson();
        return gson.fromJson(json, QrCodeResponseWrapper.class);
    }

    public final QrCodeResponseData getResponse() {
        return mtvQrCodeResponse;
    }
}
