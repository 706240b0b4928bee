/*
 * JSON-bound proposal registration type of id and name. The no-args constructor serves Jackson,
 * and the all-args one takes the fields in declared order (id, then nome).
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
public class TipoCadastroProposta {

    private static final long serialVersionUID = 1L;

    /**
     * Read from the "id" key, with accessors named after idTipoCadastroProposta.
     */
    @JsonProperty("id")
    private Long idTipoCadastroProposta;

    @JsonProperty("nome")
    private String nome;

}
