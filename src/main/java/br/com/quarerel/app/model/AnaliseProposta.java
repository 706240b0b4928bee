/*
 * Fixed set of proposal review outcomes, each pairing a numeric id from 0 to 3 with a display
 * label.
 */
package br.com.quarerel.app.model;

enum AnaliseProposta {
    NAO_AVALIADO(0, "NÃO AVALIADO"),
    APROVADO(1, "APROVADO"),
    PENDENTE(2, "PENDENTE"),
    REPROVADO(3, "REPROVADO");

    private int id;
    private String descricao;

    AnaliseProposta(int id, String descricao) {
        this.id = id;
        this.descricao = descricao;
    }

}
