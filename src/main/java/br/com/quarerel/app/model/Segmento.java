/*
 * Serializable Lombok model read from JSON keys id and nome; its equality ignores BaseModel's
 * fields, because Lombok's default skips the superclass.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@lombok.Data
public class Segmento extends BaseModel implements Serializable{

	private static final long serialVersionUID = 1L;
	// equality and hash are based on the name only
	@lombok.EqualsAndHashCode.Exclude
	@JsonProperty("id")
	private Long idSegmento;
	@JsonProperty("nome")
	private String nome;

	public Segmento() {
		
	}

	/**
	 * Lombok keeps this hand-written toString, so the output shows only idSegmento and never the
	 * name.
	 */
	@Override
	public String toString() {
		return "Segmento{" + "idSegmento=" + idSegmento + "}";
	}

}
