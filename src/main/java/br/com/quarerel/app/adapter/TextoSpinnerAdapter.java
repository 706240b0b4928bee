package br.com.quarerel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.quarerel.app.R;

import java.util.List;

/**
 * Spinner adapter whose rows show one text per item in the filter item layout. getItem returns
 * the item itself, in list order, which the screens read back from the selection.
 */
public abstract class TextoSpinnerAdapter<T> extends BaseAdapter implements android.widget.SpinnerAdapter {

    private List<T> itens;

    protected TextoSpinnerAdapter(List<T> itens) {
        this.itens = itens;
    }

    /** The row text of an item. */
    protected abstract String texto(T item, Context context);

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public T getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filtro_estabelecimento_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txtItem)).setText(texto(getItem(position), parent.getContext()));
        return convertView;
    }
}
