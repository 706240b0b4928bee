/*
 * Jackson maps the JSON keys token, nmPortador, cdCpfPortador and listaDetalhes onto these fields.
 * Unknown keys are ignored, and an absent listaDetalhes leaves the card list null.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@lombok.Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultadoPortador {
    @JsonProperty("token")
    private String token;

    @JsonProperty("nmPortador")
    private String nomePortador;

    @JsonProperty("cdCpfPortador")
    private String cpfPortador;

    @JsonProperty("listaDetalhes")
    private List<CartaoPortador> cartoesPortador;




}
