/*
 * Feeds a list of Segmento objects to a Spinner. Each row is a filtro_estabelecimento_item layout
 * whose single TextView shows the segment name. getView reuses a recycled row when one is given,
 * taking its holder from the view tag. Otherwise it inflates a new row and stores the holder in
 * the tag. BaseAdapter's default drop-down view calls getView, so the drop-down list uses the same
 * rows.
 */
package br.com.quarerel.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Segmento;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class SegmentoSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private List<Segmento> segmentos;

    public SegmentoSpinnerAdapter(List<Segmento> segmentos) {
        this.segmentos = segmentos;

    }

    @Override
    public int getCount() {
        return segmentos.size();
    }

    @Override
    public Object getItem(int i) {
        return segmentos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids change whenever the list order changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Segmento segmento = segmentos.get(position);

        SegmentoViewHolder viewHolder;

        if (convertView != null) {
            // A recycled row always carries a holder, because every row is tagged when it is first
            // inflated below.
            viewHolder = (SegmentoViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filtro_estabelecimento_item, parent, false);
            viewHolder = new SegmentoViewHolder(convertView);
            convertView.setTag(viewHolder);
        }


        // A segment with a null name shows the placeholder "carregando..." until real data
        // arrives.
        viewHolder.textViewSegmento.setText(segmento.getNome() != null ? segmento.getNome() : "carregando...");


        return convertView;
    }

    static class SegmentoViewHolder {

        @BindView(R.id.txtItem)
        TextView textViewSegmento;

        public SegmentoViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
