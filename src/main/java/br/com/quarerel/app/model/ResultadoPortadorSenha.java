/*
 * Jackson fills the token and a nested Pad from the JSON keys token and pad, skipping any other
 * keys.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@lombok.Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultadoPortadorSenha {
    @JsonProperty("token")
    private String token;

    @JsonProperty("pad")
    private Pad pad;


}
