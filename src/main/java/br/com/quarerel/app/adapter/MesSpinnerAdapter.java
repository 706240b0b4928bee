package br.com.quarerel.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Spinner adapter over the statement's month entries ("Mês corrente", then MM/yyyy). getItem
 * returns the text itself, which ExtratoFragment reads back from the selected item.
 */
public class MesSpinnerAdapter extends BaseAdapter implements android.widget.SpinnerAdapter {

    private List<String> meses;

    public MesSpinnerAdapter(List<String> meses) {
        this.meses = meses;
    }

    @Override
    public int getCount() {
        return meses.size();
    }

    @Override
    public String getItem(int position) {
        return meses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return CartaoSpinnerAdapter.item(convertView, parent, getItem(position));
    }
}
