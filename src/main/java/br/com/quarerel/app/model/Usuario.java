/*
 * Binds a nested JSON object: flags, amounts and strings, plus a list of Cartao, a Portador and a
 * Pad, each mapped by its own class. Keys come from the @JsonProperty names and unknown keys are
 * ignored. Lombok @Data generates getters such as getAlterarSenha for the Boolean wrappers,
 * setters, equals, hashCode and toString.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class Usuario {

	/**
	 * Starts as false, so a payload without this key leaves it false instead of null; an explicit
	 * JSON null still sets it to null.
	 */
	@JsonProperty("alterarSenha")
	private Boolean alterarSenha = false;

	@JsonProperty("cdCartao")
	private Integer cdCartao;

	@JsonProperty("cdProduto")
	private Integer cdProduto;
	
	@JsonProperty("dtPrevistaProximaRecarga")
	private Date dtPrevistaProximaRecarga;

	@JsonProperty("msg")
	private String msg;

	@JsonProperty("numeroMascarado")
	private String numeroMascarado;

	@JsonProperty("panCifrado")
	private String panCifrado;

	@JsonProperty("redeCredenciada")
	private String redeCredenciada;

	/**
	 * Same default rule as alterarSenha: it stays false when the key is absent.
	 */
	@JsonProperty("status")
	private Boolean status = false;

	@JsonProperty("token")
	private String token;
	
	@JsonProperty("ultimosLancamentos")
	private String ultimosLancamentos;
	
	@JsonProperty("vlGastos")
	private Double vlGastos;

	@JsonProperty("vlLimite")
	private Double vlLimite;

	@JsonProperty("vlLimiteParcelado")
	private Double vlLimiteParcelado;

	@JsonProperty("vlSaldo")
	private Double vlSaldo;

	@JsonProperty("cartoes")
	private List<Cartao> cartoes;

	@JsonProperty("portador")
	private Portador portador;

	@JsonProperty("pad")
	private Pad pad;
}
