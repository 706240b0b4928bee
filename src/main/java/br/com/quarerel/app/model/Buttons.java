/*
 * Three string values, c0 to c2, bound from JSON, with unknown keys ignored.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Buttons {
    private String c0;
    private String c1;
    private String c2;
}
