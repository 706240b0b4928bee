/*
 * Holds an id and a nome read from the JSON fields id and nome, skipping unknown fields.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class EsteiraProposta {

    private static final long serialVersionUID = 1L;

    @JsonProperty(value = "id")
    private Long idEsteiraProposta;

    @JsonProperty(value = "nome")
    private String nome;

    public EsteiraProposta() {
    }

    /**
     * Sets only the id; nome stays null until set.
     */
    public EsteiraProposta(Long idEsteiraProposta) {
        this.idEsteiraProposta = idEsteiraProposta;
    }

}
