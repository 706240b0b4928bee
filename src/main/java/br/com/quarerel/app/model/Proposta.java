/*
 * Holds one proposal record as a bean that Jackson maps to and from JSON and that Java
 * serialization can write. Each field is bound through its @JsonProperty name, and unknown JSON
 * properties are skipped. Lombok generates the accessors, equals/hashCode and the no-arg
 * constructor. A helper masks a string value, keeping only its first and last characters.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

/**
 * Extra properties in an incoming payload are dropped instead of failing deserialization, so the
 * JSON can carry more fields than this class declares.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@EqualsAndHashCode
public class Proposta implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The JSON key "id" maps to idProposta, so serialized output uses "id", not the field name.
	 */
	@JsonProperty("id")
	private Long idProposta;

	@JsonProperty("codigo")
	private String codigo;

	@JsonProperty("codigoBanco")
	private String codigoBanco;

	@JsonProperty("codigoContratoBanco")
	private String codigoContratoBanco;

	@JsonProperty("observacao")
	private String observacao;

	@JsonProperty("codigoIP")
	private String codigoIP;

	@JsonProperty("codigoCliente")
	private String codigoCliente;

	@JsonProperty("nomeCliente")
	private String nomeCliente;

	@JsonProperty("cpfCliente")
	private String cpfCliente;

	@JsonProperty("matriculaCliente")
	private String matriculaCliente;

	@JsonProperty("valorLimiteCliente")
	private Double valorLimiteCliente;

	@JsonProperty("codigoCartaoCliente")
	private Integer codigoCartaoCliente;

	@JsonProperty("valorSolicitado")
	private Double valorSolicitado;

	@JsonProperty("valorBruto")
	private Double valorBruto;

	@JsonProperty("valorParcela")
	private Double valorParcela;

	@JsonProperty("valorCompraDivida")
	private Double valorCompraDivida;

	@JsonProperty("numeroParcelas")
	private Integer numeroParcelas;

	@JsonProperty("valorIof")
	private Double valorIof;

	@JsonProperty("taxaIof")
	private Double taxaIof;

	@JsonProperty("taxaJurosMes")
	private Double taxaJurosMes;

	@JsonProperty("taxaJurosAno")
	private Double taxaJurosAno;

	@JsonProperty("taxaCetMes")
	private Double taxaCetMes;

	@JsonProperty("taxaCetAno")
	private Double taxaCetAno;

	@JsonProperty("dataSolicitacao")
	private Date dataSolicitacao;

	@JsonProperty("dataLiberacao")
	private Date dataLiberacao;

	@JsonProperty("convenio")
	private ConvenioEmprestimo convenio;

	@JsonProperty("esteiraProposta")
	private EsteiraProposta esteiraProposta;

	@JsonProperty("statusProposta")
	private StatusProposta statusProposta;

	@JsonProperty("tipoSistema")
	private TipoSistema tipoSistema;

	@JsonProperty("tipoOperacao")
	private TipoOperacao tipoOperacao;

	@JsonProperty("tipoCadastroProposta")
	private TipoCadastroProposta tipoCadastroProposta;

	@JsonProperty("tipoVencimento")
	private TipoVencimento tipoVencimento;

	@JsonProperty("responsavel")
	private UsuarioResponsavel responsavel;

	@JsonProperty("banco")
	private Integer banco;

	@JsonProperty("idTipoConta")
	private Integer idTipoConta;

	@JsonProperty("agencia")
	private Integer agencia;

	@JsonProperty("conta")
	private Integer conta;

	@JsonProperty("digitoConta")
	private Integer digitoConta;

	@JsonProperty("telefone1")
	private String telefone1;

	@JsonProperty("telefone2")
	private String telefone2;

	@JsonProperty("email")
	private String email;

	@JsonProperty("avaliacao")
	private AnaliseProposta avaliacao;

	/**
	 * Sets only the id; every other field stays null.
	 */
	public Proposta(Long idProposta) {
		super();
		this.idProposta = idProposta;
	}
	
	// Mascara o valor com '*', mantendo apenas o primeiro e o último caractere
	public String getPropriedadeCriptografada(String propriedade) {
		// String.valueOf turns a null argument into the text "null", so null is masked as "n**l"
		// instead of throwing.
		String propriedadeFormatada = String.valueOf(propriedade);
		String caracteresMascara = "";
		// Runs length minus 2 times. For example, an 11-character value gives 9 asterisks. For
		// lengths 1 or 2 it runs zero times, so "A" becomes "AA" because the first and last
		// character are the same.
		for (int i = 0; i < (propriedadeFormatada.length() - 2); i++) {
			caracteresMascara = caracteresMascara + "*";
		}
		// An empty string throws StringIndexOutOfBoundsException at charAt(0). Otherwise the
		// result has the input's length, or 2 characters for a one-character input.
		return String.valueOf(propriedadeFormatada.charAt(0)) + caracteresMascara
				+ String.valueOf(propriedadeFormatada.charAt(propriedadeFormatada.length() - 1));
	}
}
