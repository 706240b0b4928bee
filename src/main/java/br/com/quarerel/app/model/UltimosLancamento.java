/*
 * Carries four string fields read from JSON keys with the same names, dropping unknown keys;
 * Lombok @Data supplies accessors, equals, hashCode and toString.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class UltimosLancamento {

	private String dsTransacao;
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
	private String dtTransacao;
	private String operacao;
	private String vlTransacao;
		
}
