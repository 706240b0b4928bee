/*
 * Lombok data holder pairing a CPF and validador with a new password.
 */
package br.com.quarerel.app.model;

@lombok.Data
public class PortadorNovaSenha {
    private String cpf;
    private String validador;
    private String novaSenha;
}
