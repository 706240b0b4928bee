/*
 * Nests one QrCodeTokenRequest under the JSON key mtvQrCodeTokenRequest; fill it through
 * getRequest, then toJson serializes the whole wrapper.
 */
package br.com.lorvelio.mtv;

import com.google.gson.Gson;

final class QrCodeTokenRequestWrapper {
    private QrCodeTokenRequest mtvQrCodeTokenRequest;

    public QrCodeTokenRequestWrapper() {
        this.mtvQrCodeTokenRequest = new QrCodeTokenRequest();
    }


    public final String toJson() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    public final QrCodeTokenRequest getRequest() {
        return mtvQrCodeTokenRequest;
    }
}
