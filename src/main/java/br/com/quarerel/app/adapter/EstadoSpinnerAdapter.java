/*
 * Shows a list of states as spinner rows with one text each. It uses the filter item layout that
 * it shares with the city spinner. A recycled row is reused through the EstadoViewHolder stored in
 * its tag; otherwise a new row is inflated and given a holder.
 */
package br.com.quarerel.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Estado;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class EstadoSpinnerAdapter extends BaseAdapter implements android.widget.SpinnerAdapter {

    private List<Estado> estados;

    public EstadoSpinnerAdapter(List<Estado> estados) {
        this.estados = estados;
    }

    @Override
    public int getCount() {
        return estados.size();
    }

    @Override
    public Estado getItem(int position) {
        return estados.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions and are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Estado estado = estados.get(position);
        EstadoViewHolder holder;

        // A non-null row was inflated here earlier and already carries its holder as its tag.
        if (convertView != null) {
            holder = (EstadoViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filtro_estabelecimento_item, parent, false);
            holder = new EstadoViewHolder(convertView);
            convertView.setTag(holder);
        }
        // The name is set as it is, with no placeholder, unlike the city adapter.
        holder.textViewEstado.setText(estado.getNome());

        return convertView;
    }

    static class EstadoViewHolder {

        @BindView(R.id.txtItem)
        TextView textViewEstado;

        public EstadoViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
