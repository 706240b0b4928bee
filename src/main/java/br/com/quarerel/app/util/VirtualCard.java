package br.com.quarerel.app.util;

/**
 * Cartão virtual emitido pela TSP para um cartão real.
 */
public class VirtualCard {

    public final String cardId;
    public final String pan;
    public final String cvv;
    public final String expDate;

    public VirtualCard(String cardId, String pan, String cvv, String expDate) {
        this.cardId = cardId;
        this.pan = pan;
        this.cvv = cvv;
        this.expDate = expDate;
    }
}
