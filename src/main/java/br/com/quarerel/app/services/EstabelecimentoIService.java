/*
 * Declares only lookups, no writes, for seven entity types: Estado, Cidade, Bairro, Segmento,
 * Estabelecimento, EstabelecimentoSegmento and Contato. Each type gets the same five operations:
 * list all, fetch one, count, fetch an audit code, and fetch a Long[][] of ids for a given audit
 * code. The result types match what the Tasks package decodes, with Long as in
 * HttpRequestTaskAuditoria and Long[][] as in HttpRequestTaskAuditoriaIds.
 */
package br.com.quarerel.app.services;

import br.com.quarerel.app.model.Bairro;
import br.com.quarerel.app.model.Cidade;
import br.com.quarerel.app.model.Contato;
import br.com.quarerel.app.model.Estabelecimento;
import br.com.quarerel.app.model.EstabelecimentoSegmento;
import br.com.quarerel.app.model.Estado;
import br.com.quarerel.app.model.Segmento;

import java.util.List;

public interface EstabelecimentoIService {

    List<Estado> listEstados();

    List<Cidade> listCidades();

    List<Bairro> listBairros();

    List<Segmento> listSegmentos();

    List<Estabelecimento> listEstabelecimentos();

    List<EstabelecimentoSegmento> listEstabelecimentoSegmento();

    /**
     * Filters the link rows down to one establishment, keyed by an establishment id rather than by
     * a link id.
     */
    List<EstabelecimentoSegmento> listEstabelecimentoSegmentoByIdestabelecimento(Long id);

    List<Contato> listContatos();

    List<Contato> listContatosByIdEstabelecimento(Long id);

    Estado getEstado(Long id);

    Cidade getCidade(Long id);

    Bairro getBairro(Long id);

    Segmento getSegmento(Long id);

    Estabelecimento getEstabelecimento(Long id);

    /**
     * A link row has no single id here; both the establishment id and the segment id are needed to
     * fetch it.
     */
    EstabelecimentoSegmento getEstabelecimentoSegmento(Long idEstabelecimento, Long idSegmento);

    Contato getContato(Long id);

    Long getEstadoQuantidade();

    Long getCidadeQuantidade();

    Long getBairroQuantidade();

    Long getSegmentoQuantidade();

    Long getEstabelecimentoQuantidade();

    Long getEstabelecimentoSegmentoQuantidade();

    Long getContatoQuantidade();

    /**
     * These audit-code methods take no argument and return one Long per entity type; the getIds
     * methods below each take a Long named codigoAuditoria.
     */
    Long getCodigoEstadoAuditoria();

    Long getCodigoCidadeAuditoria();

    Long getCodigoBairroAuditoria();

    Long getCodigoSegmentoAuditoria();

    Long getCodigoEstabelecimentoAuditoria();

    Long getCodigoEstabelecimentoSegmentoAuditoria();

    Long getCodigoContatoAuditoria();

    Long[][] getIdsEstadoAuditoria(Long codigoAuditoria);

    Long[][] getIdsCidadeAuditoria(Long codigoAuditoria);

    Long[][] getIdsBairroAuditoria(Long codigoAuditoria);

    Long[][] getIdsSegmentoAuditoria(Long codigoAuditoria);

    Long[][] getIdsEstabelecimentoAuditoria(Long codigoAuditoria);

    Long[][] getIdsEstabelecimentoSegmentoAuditoria(Long codigoAuditoria);

    Long[][] getIdsContatoAuditoria(Long codigoAuditoria);
}
