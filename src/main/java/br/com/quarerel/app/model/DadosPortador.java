/*
 * Cardholder response read from JSON, where the keys ok, responseCode, description and dtResponse
 * fill renamed fields and result nests a ResultadoPortador; unknown keys are ignored.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DadosPortador {

    @JsonProperty("ok")
    private Boolean status;
    @JsonProperty("responseCode")
    private Integer codigoResposta;
    @JsonProperty("description")
    private String msg;
    @JsonProperty("dtResponse")
    private String data;
    @JsonProperty("result")
    public ResultadoPortador resultadoPortador;

}
