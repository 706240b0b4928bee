/*
 * Holds one file attached to a proposal as a serializable JSON value: its metadata, the raw bytes,
 * the attachment type and the owning proposal. Jackson fills it through the no-argument
 * constructor and the Lombok setters, skipping unknown JSON keys. The seven-argument constructor
 * builds one in code and leaves the id null.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnexoProposta implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Mapped to and from the JSON key "id" rather than the field name.
     */
    @JsonProperty("id")
    private Long idAnexoProposta;
    @JsonProperty("descricao")
    private String descricao;
    @JsonProperty("nome")
    private String nome;
    @JsonProperty("contentType")
    private String contentType;
    @JsonProperty("arquivo")
    private byte[] arquivo;
    @JsonProperty("dataAnexo")
    private Date dataAnexo;
    @JsonProperty("tipoAnexo")
    private TipoAnexo tipoAnexo;
    /**
     * The listed Proposta properties are skipped when this nested proposal is written to or read
     * from JSON, so an attachment carries only a slim copy of its proposal.
     */
    @JsonIgnoreProperties({"codigo", "codigoBanco", "observacao", "nomeCliente", "cpfCliente", "matriculaCliente", "valorLimiteCliente", "codigoCartaoCliente", "valorSolicitado", "valorBruto", "valorParcela", "numeroParcelas", "valorIof", "taxaIof", "taxaJurosMes", "taxaJurosAno", "taxaCetMes", "taxaCetAno", "dataSolicitacao", "dataLiberacao", "convenio", "esteiraProposta", "statusProposta", "tipoSistema", "tipoOperacao", "tipoCadastroProposta", "tipoVencimento", "responsavel", "banco", "agencia", "conta", "digitoConta", "telefone1", "telefone2", "email", "avaliacao"})
    @JsonProperty("proposta")
    private Proposta proposta;

    public AnexoProposta(String descricao, String nome, String contentType, byte[] arquivo, Date dataAnexo,
            TipoAnexo tipoAnexo, Proposta proposta) {
        this.descricao = descricao;
        this.nome = nome;
        this.contentType = contentType;
        this.arquivo = arquivo;
        this.dataAnexo = dataAnexo;
        this.tipoAnexo = tipoAnexo;
        this.proposta = proposta;
    }

}
