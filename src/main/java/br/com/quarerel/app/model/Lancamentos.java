/*
 * Jackson-bound holder for card data: flags, codes, masked and ciphered card values, amounts kept
 * as strings, and a list of UltimosLancamento entries. Unknown JSON properties are ignored, so
 * extra fields in the payload do not fail parsing.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@Accessors(chain = false)
public class Lancamentos {


	@Getter @Setter
	private Boolean alterarSenha;

	@Getter @Setter
	private Integer cdCartao;

	@Getter @Setter
	private Integer cdProduto;

	/**
	 * Read and written as a string in day-month-year form with dashes, so text in another layout
	 * fails to parse.
	 */
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
	@Getter @Setter
	private Date dtPrevistaProximaRecarga;

	@Getter @Setter
	private String msg;

	@Getter @Setter
	private String numeroMascarado;

	@Getter @Setter
	private String panCifrado;


	@Getter @Setter
	private List redeCredenciada;

	/**
	 * Starts as false rather than null when the payload omits it.
	 */
	@Getter @Setter
	private Boolean status = false;

	@Getter @Setter
	private String token;

	@Getter @Setter
	private List<UltimosLancamento> ultimosLancamentos;

	@Getter @Setter
	private String vlGastos;

	@Getter @Setter
	private String vlLimite;

	@Getter @Setter
	private String vlLimiteParcelado;

	@Getter @Setter
	private String vlSaldo;

	@Getter @Setter
	private String cartoes;

	@Getter @Setter
	private String portador;

	@Getter @Setter
	private String pad;
}
