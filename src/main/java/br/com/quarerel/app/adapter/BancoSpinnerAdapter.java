package br.com.quarerel.app.adapter;

import android.content.Context;

import br.com.quarerel.app.model.EnumBanco;

import java.util.List;

/**
 * Spinner adapter over the banks of the bank-data form, SELECIONE first; each row shows the
 * bank's description and the selection is the EnumBanco itself.
 */
public class BancoSpinnerAdapter extends TextoSpinnerAdapter<EnumBanco> {

    public BancoSpinnerAdapter(List<EnumBanco> itens) {
        super(itens);
    }

    @Override
    protected String texto(EnumBanco item, Context context) {
        return item.getDescricao();
    }
}
