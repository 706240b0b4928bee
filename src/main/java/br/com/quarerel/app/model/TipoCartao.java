/*
 * Card types, each mapped to a numeric product code and an Android string resource for its label.
 * Lombok @Getter exposes both values, and fromValue turns a code back into a constant.
 */
package br.com.quarerel.app.model;

import br.com.quarerel.app.R;

import lombok.Getter;

@Getter
public enum TipoCartao {
    QUAREREL(1, R.string.QUAREREL),
	QUAREREL_ONE(2, R.string.QUAREREL_ONE),
    VALE_REFEICAO(3, R.string.VALE_REFEICAO),
    VIP_CARD(4, R.string.VIP_CARD),
    VALE_COMBUSTIVEL(5, R.string.VALE_COMBUSTIVEL),
    VALE_ALIMENTACAO(6, R.string.VALE_ALIMENTACAO),
    /**
     * Codes 7 and 8 are unassigned, so they resolve to the QUAREREL fallback.
     */
    VALE_PRESENTE(9, R.string.VALE_PRESENTE),
		;
    private Integer tipoCartao;
    private Integer resourceId;

    TipoCartao(Integer tipoProduto, Integer resourceId) {
        this.tipoCartao = tipoProduto;
        this.resourceId = resourceId;
    }

    /**
     * Never returns null: a null or unmatched code such as 7 falls back to QUAREREL.
     */
    public static TipoCartao fromValue(Integer tipoProduto) {
        if(tipoProduto != null) {
            for (TipoCartao v : values()) {
                // Integer.equals compares values, so the match works for any code, even outside
                // the Integer cache.
                if (v.tipoCartao.equals(tipoProduto)) {
                    return v;
                }
            }
        }
        return TipoCartao.QUAREREL;
    }

    /**
     * Changes the code on the shared enum constant itself, so every later fromValue lookup sees
     * the new code.
     */
    public final void setTipoCartao(int tipoCartao) {
        this.tipoCartao = tipoCartao;
    }

}
