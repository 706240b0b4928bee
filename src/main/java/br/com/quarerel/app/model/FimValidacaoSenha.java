/*
 * Groups the strings token, checkPad and botoesSenha, all three set together by the declared
 * constructor; Lombok adds getters, setters, equality and toString.
 */
package br.com.quarerel.app.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class FimValidacaoSenha implements Serializable {

    private static final long serialVersionUID = 1L;

    String token;

    String checkPad;

    String botoesSenha;

    public FimValidacaoSenha(String token, String checkPad, String botoesSenha) {
        this.token = token;
        this.checkPad = checkPad;
        this.botoesSenha = botoesSenha;
    }

}
