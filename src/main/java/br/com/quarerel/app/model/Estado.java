/*
 * Models a state with id, nome and uf, read from the JSON fields id, nome and uf; Lombok generates
 * accessors and equality.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

@Data
public class Estado extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty(value = "id")
    private Long idEstado;

    @JsonProperty(value = "nome")
    private String nome;

    @JsonProperty(value = "uf")
    private String uf;

    public Estado() {
    }

    @Override
    public String toString() {
        // Prints only idEstado, leaving nome and uf out.
        return "Estado{" +
                "idEstado=" + idEstado +
                '}';
    }
}
