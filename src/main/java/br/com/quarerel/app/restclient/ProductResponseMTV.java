/*
 * Holds the mtv part of a product reply; the snake_case field names must equal the JSON keys.
 */
package br.com.quarerel.app.restclient;

class ProductResponseMTV {
    public String issuer_device_id;
    public String product_response;
}
