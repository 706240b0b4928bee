package br.com.quarerel.app.adapter;

import android.content.Context;

import java.util.List;

/**
 * Spinner adapter over the statement's month entries ("Mês corrente", then MM/yyyy), which
 * ExtratoFragment reads back as text from the selected item.
 */
public class MesSpinnerAdapter extends TextoSpinnerAdapter<String> {

    public MesSpinnerAdapter(List<String> itens) {
        super(itens);
    }

    @Override
    protected String texto(String item, Context context) {
        return item;
    }
}
