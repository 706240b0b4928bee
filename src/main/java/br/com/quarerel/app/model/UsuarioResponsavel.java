/*
 * Package-private and read-only: there are no setters, so Jackson uses the no-argument constructor
 * and fills the private fields by their @JsonProperty names.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
class UsuarioResponsavel {

	@JsonProperty("id")
	private Long idUsuario;
	
	@JsonProperty("nome")
	private String nome;
	
}
