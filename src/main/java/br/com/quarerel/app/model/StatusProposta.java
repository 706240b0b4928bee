/*
 * JSON-bound proposal status pair of id and name, with getters and setters from Lombok.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusProposta {

	private static final long serialVersionUID = 1L;

	/**
	 * The wire key is "id", but the accessors are getIdStatusProposta and setIdStatusProposta.
	 */
	@JsonProperty("id")
	private Long idStatusProposta;

	@JsonProperty("nome")
	private String nome;
}
