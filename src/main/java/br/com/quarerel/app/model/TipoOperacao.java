/*
 * JSON-bound operation type of id and name, with Lombok constructors (none, or id then nome) and
 * accessors.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class TipoOperacao {

	private static final long serialVersionUID = 1L;

	/**
	 * The "id" key maps here, so the accessors are getIdTipoOperacao and setIdTipoOperacao.
	 */
	@JsonProperty("id")
	private Long idTipoOperacao;

	@JsonProperty("nome")
	private String nome;
}
