/*
 * Groups a token, the Integer cdCartao and the strings externoMsk and cdCpf; since no no-argument
 * constructor is declared, each instance is built with all four values.
 */
package br.com.quarerel.app.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class InicioValidacaoSenha implements Serializable {

    private static final long serialVersionUID = 1L;

    String token;

    Integer cdCartao;

    String externoMsk;

    String cdCpf;

    public InicioValidacaoSenha(String token, Integer cdCartao, String externoMsk, String cdCpf) {
        this.token = token;
        this.cdCartao = cdCartao;
        this.externoMsk = externoMsk;
        this.cdCpf = cdCpf;
    }

}
