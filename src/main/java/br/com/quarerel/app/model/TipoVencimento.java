/*
 * Binds a JSON object whose "id" key fills idTipoVencimento and "nome" fills nome; any other keys
 * are ignored rather than failing.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class TipoVencimento {

	private static final long serialVersionUID = 1L;
	
	@JsonProperty("id")
	private Long idTipoVencimento;
	
	@JsonProperty("nome")
	private String nome;
	
}
