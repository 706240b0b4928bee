/*
 * Result block that every reply model here contains; TspClient treats code 0 as success and any
 * other code as an error.
 */
package br.com.quarerel.app.restclient;

class ResponseResult {
    public int code;
    public String message;
}
