package br.com.quarerel.app.fragments;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.LoginActivity;
import br.com.quarerel.app.model.Bairro;
import br.com.quarerel.app.model.Cidade;
import br.com.quarerel.app.model.Contato;
import br.com.quarerel.app.model.Estabelecimento;
import br.com.quarerel.app.model.EstabelecimentoSegmento;
import br.com.quarerel.app.model.Estado;
import br.com.quarerel.app.model.Segmento;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
/** Test helper: the accredited network put in through the app's DAOs, and its screen opened. */
final class RedeCredenciada {

    private RedeCredenciada() {
    }

    /** Puts one row in, read from the JSON the server would send (single quotes for double). */
    static void inserir(Class<?> tipo, String json) {
        try {
            ComBackend.sessao().insert(new ObjectMapper().readValue(json.replace('\'', '"'), tipo));
        } catch (IOException e) {
            throw new IllegalArgumentException(json, e);
        }
    }

    /** An active or inactive merchant in a bairro, linked to one segment. */
    static void estabelecimento(long id, String nome, String status, long bairro, long segmento, int parcelas,
                                String endereco) {
        inserir(Estabelecimento.class, "{'id':" + id + ",'nomeFantasia':'" + nome + "','status':'" + status
                + "','idBairros':" + bairro + ",'quantidadeParcelamento':" + parcelas + "," + endereco + "}");
        inserir(EstabelecimentoSegmento.class, "{'idEstabelecimento':" + id + ",'idSegmento':" + segmento + "}");
    }

    /**
     * AM (cities IRANDUBA, MANAUS, PARINTINS) and PA (BELEM); segments Farmacia and Supermercado.
     * Active merchants: Drogaria Alfa and Farmacia Gama (Manaus, Farmacia), Mercado Beta (Manaus,
     * Supermercado), Farma Parintins, Loja Belem, Loja Iranduba; Loja Fechada is inactive.
     */
    static void semear() {
        inserir(Estado.class, "{'id':1,'nome':'AMAZONAS','uf':'AM'}");
        inserir(Estado.class, "{'id':2,'nome':'PARA','uf':'PA'}");
        inserir(Cidade.class, "{'id':8,'nome':'MANAUS','idEstado':1}");
        inserir(Cidade.class, "{'id':9,'nome':'IRANDUBA','idEstado':1}");
        inserir(Cidade.class, "{'id':10,'nome':'PARINTINS','idEstado':1}");
        inserir(Cidade.class, "{'id':20,'nome':'BELEM','idEstado':2}");
        inserir(Bairro.class, "{'id':100,'nome':'Centro','idCidade':8}");
        inserir(Bairro.class, "{'id':101,'nome':'Cacau Pirera','idCidade':9}");
        inserir(Bairro.class, "{'id':102,'nome':'Palmares','idCidade':10}");
        inserir(Bairro.class, "{'id':200,'nome':'Nazare','idCidade':20}");
        inserir(Segmento.class, "{'id':1,'nome':'Supermercado'}");
        inserir(Segmento.class, "{'id':2,'nome':'Farmacia'}");
        estabelecimento(10, "Drogaria Alfa", "ATIVO", 100, 2, 1, "'logradouro':'Rua A','numero':'10','latitude':-3.1,'longitude':-60.02");
        estabelecimento(11, "Mercado Beta", "ATIVO", 100, 1, 12, "'logradouro':'Rua B','numero':'20'");
        estabelecimento(12, "Farmacia Gama", "ATIVO", 100, 2, 3, "'logradouro':'Rua C','numero':'30'");
        estabelecimento(13, "Loja Fechada", "INATIVO", 100, 2, 6, "'logradouro':'Rua D'");
        estabelecimento(14, "Farma Parintins", "ATIVO", 102, 2, 2, "'logradouro':'Rua E'");
        estabelecimento(15, "Loja Belem", "ATIVO", 200, 1, 2, "'logradouro':'Rua F'");
        estabelecimento(16, "Loja Iranduba", "ATIVO", 101, 1, 1, "'logradouro':'Rua G'");
        inserir(Contato.class, "{'id':1,'tipoContato':'CELULAR','numeroTelefone':' 92 3333/4444 ','idEstabelecimento':10}");
        inserir(Contato.class, "{'id':2,'tipoContato':'CELULAR','numeroTelefone':'92 98888-7777','idEstabelecimento':10}");
        inserir(Contato.class, "{'id':3,'tipoContato':'RESIDENCIAL','numeroTelefone':'92 3232-1010','idEstabelecimento':12}");
        ComBackend.sessao().clear();
    }

    /** Opens the accredited-network screen from the login screen. */
    static AppCompatActivity abrirRede() {
        LoginActivity login = ComBackend.abrirLogin();
        ComBackend.clicar(login, R.id.ivRedeCredenciada);
        return login;
    }

    /** The row of the merchant list at that position. */
    static View linha(AppCompatActivity activity, int position) {
        return ComBackend.linha(activity.findViewById(R.id.listViewEstabelecimento), position);
    }
}
