/*
 * Shows a list of cities as spinner rows with one text each. A recycled row is reused through the
 * CidadeViewHolder stored in its tag; otherwise the shared filter item layout is inflated and a
 * new holder is attached.
 */
package br.com.quarerel.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Cidade;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class CidadeSpinnerAdapter extends BaseAdapter implements android.widget.SpinnerAdapter {

    private List<Cidade> cidades;

    public CidadeSpinnerAdapter(List<Cidade> cidades) {
        this.cidades = cidades;
    }

    @Override
    public int getCount() {
        return cidades.size();
    }

    @Override
    public Cidade getItem(int position) {
        return cidades.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions and are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cidade cidade = cidades.get(position);
        CidadeViewHolder holder;

        if (convertView != null) {
            holder = (CidadeViewHolder) convertView.getTag();
        } else {
            // The same filter item layout is used by EstadoSpinnerAdapter.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filtro_estabelecimento_item, parent, false);
            holder = new CidadeViewHolder(convertView);
            convertView.setTag(holder);
        }
        // A city that has no name yet shows the "carregando..." placeholder, so the row is never
        // left blank.
        holder.textViewCidade.setText(cidade.getNome() != null ? cidade.getNome() : "carregando...");

        return convertView;
    }

    static class CidadeViewHolder {

        @BindView(R.id.txtItem)
        TextView textViewCidade;

        public CidadeViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
