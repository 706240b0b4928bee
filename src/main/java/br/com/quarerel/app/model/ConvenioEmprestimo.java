/*
 * Loan agreement data read from JSON, with every field a String; unknown keys are ignored and the
 * id key fills idConvenio. Lombok supplies the accessors, equality and no-argument constructor.
 * The two-argument constructor fills only idConvenio and cnpj, leaving the other fields null.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@NoArgsConstructor
public class ConvenioEmprestimo {

    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private String idConvenio;

    @JsonProperty("nome")
    private String nome;

    @JsonProperty("cnpj")
    private String cnpj;
    
    @JsonProperty("codigoProduto")
    private String codigoProduto;

    @JsonProperty("codigoPromotora")
    private String codigoPromotora;

    @JsonProperty("codigoEmpregador")
    private String codigoEmpregador;

    @JsonProperty("codigoOrgao")
    private String codigoOrgao;

    @JsonProperty("tipoProcesso")
    private String tipoProcesso;

    public ConvenioEmprestimo(String idConvenio, String cnpj) {
        this.idConvenio = idConvenio;
        this.cnpj = cnpj;
    }

}
