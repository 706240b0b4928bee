/*
 * Jackson-bound record of a civil servant's data: identity, employer body, address, bank account
 * and balance. Lombok @Data generates the getters, setters, equals, hashCode and toString, and
 * unknown JSON keys are skipped, so extra fields in a payload do not fail deserialization.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Servidor {

    @JsonProperty("codigoCliente")
    private Integer codigoCliente;
    @JsonProperty("cpf")
    private String cpf;
    @JsonProperty("cnpjConvenio")
    private String cnpjConvenio;
    @JsonProperty("matricula")
    private String matricula;
    /**
     * Jackson's default Date handling reads this from epoch milliseconds or an ISO-8601 string
     * unless the mapper is configured otherwise.
     */
    @JsonProperty("dataNascimento")
    private Date dataNascimento;
    @JsonProperty("nome")
    private String nome;
    @JsonProperty("idOrgao")
    private Integer idOrgao;
    @JsonProperty("siglaOrgao")
    private String siglaOrgao;
    @JsonProperty("situacao")
    private String situacao;
    @JsonProperty("categoria")
    private String categoria;
    @JsonProperty("departamento")
    private String departamento;
    @JsonProperty("endereco")
    private String endereco;
    @JsonProperty("numeroEndereco")
    private String numeroEndereco;
    @JsonProperty("bairro")
    private String bairro;
    @JsonProperty("cidade")
    private String cidade;
    @JsonProperty("uf")
    private String uf;
    @JsonProperty("cep")
    private String cep;
    @JsonProperty("banco")
    private String banco;
    @JsonProperty("agencia")
    private String agencia;
    @JsonProperty("conta")
    private String conta;
    @JsonProperty("idServico")
    private String idServico;
    /**
     * Boxed Double, so a missing or null saldo stays null rather than 0.0.
     */
    @JsonProperty("saldo")
    private Double saldo;

}
