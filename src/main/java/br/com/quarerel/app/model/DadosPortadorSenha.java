/*
 * Maps a JSON response through Jackson, ignoring unknown keys: a success flag, a numeric code, a
 * description, response date text and a nested result object; Lombok generates the accessors.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)	
@Data
public class DadosPortadorSenha {

	@JsonProperty("ok")
	private Boolean status;
	
	@JsonProperty("responseCode")
	private Integer codigoResposta;
	
	@JsonProperty("description")
	private String msg;
	
	@JsonProperty("dtResponse")
	private String data;
	
	@JsonProperty("result")
	private ResultadoPortadorSenha resultadoPortadorSenha;
	
}
