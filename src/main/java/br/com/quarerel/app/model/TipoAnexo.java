/*
 * Attachment categories, each with a numeric id and a display label.
 */
package br.com.quarerel.app.model;

public enum TipoAnexo {
    CCB(1,"CCB"),
    CONTRACHEQUE(2,"CONTRACHEQUE"),
    OUTROS(3,"OUTROS"),
    COMPROVANTE_RESIDENCIA(4, "COMPROVANTE DE RESIDÊNCIA"),
    DOCUMENTO_IDENTIFICACAO(5, "DOCUMENTO DE IDENTIFICAÇÃO");
    private int id;

	private String descricao;

    TipoAnexo(int id, String descricao) {
        this.id = id;
        this.descricao = descricao;
    }

    /**
     * Returns the label, not the id; for example, COMPROVANTE_RESIDENCIA gives "COMPROVANTE DE
     * RESIDÊNCIA".
     */
    public final String getTipo() {
        return this.descricao;
    }

}
