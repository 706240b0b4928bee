package br.com.quarerel.app.restclient;

/**
 * Virtual card fields of the card creation reply; the names, capitals included, must equal the
 * JSON keys exactly.
 */
class ResponseVirtualCard {
    public String v_PAN;
    public String v_CVV;
    public String v_exp_date;
    public String v_card_id;
}
