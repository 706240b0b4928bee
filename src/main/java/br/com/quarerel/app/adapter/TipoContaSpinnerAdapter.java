package br.com.quarerel.app.adapter;

import android.content.Context;

import br.com.quarerel.app.model.EnumTipoConta;

import java.util.List;

/**
 * Spinner adapter over the account types of the bank-data form, SELECIONE first; each row shows
 * the type's description and the selection is the EnumTipoConta itself.
 */
public class TipoContaSpinnerAdapter extends TextoSpinnerAdapter<EnumTipoConta> {

    public TipoContaSpinnerAdapter(List<EnumTipoConta> itens) {
        super(itens);
    }

    @Override
    protected String texto(EnumTipoConta item, Context context) {
        return item.getDescricao();
    }
}
