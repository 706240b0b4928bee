/*
 * Transaction block that every reply model here contains, holding the echoed id that TspClient
 * compares with the one it sent.
 */
package br.com.quarerel.app.restclient;

class ResponseTransaction {
    public String issuer_tx_id;
}
