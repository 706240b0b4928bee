/*
 * Plain Lombok data holder for a person's name, CPF, two phone numbers, email and address parts,
 * all stored as strings.
 */
package br.com.quarerel.app.model;

@lombok.Data
public class Portador {
    private String nome;

    private String cpf;

    private String telefone1;


    private String telefone2;

    private String email;

    private String uf;

    private String cidade;

    private String bairro;

    private String logradouro;

    private String numeroEndereco;

    private String complemento;

    private String cep;

}
