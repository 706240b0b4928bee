/*
 * Binds a JSON object whose "id" key fills idTipoSistema and "nome" fills nome; any other keys are
 * skipped.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class TipoSistema {

	private static final long serialVersionUID = 1L;

	@JsonProperty("id")
	private Long idTipoSistema;
	
	@JsonProperty("nome")
	private String nome;

}
