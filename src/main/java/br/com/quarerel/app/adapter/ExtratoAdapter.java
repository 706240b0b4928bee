/*
 * Shows statement entries as rows with a description, a date and an amount. The holder's views are
 * found by id when a row is first inflated and kept in its tag for reuse. Colours depend on the
 * entry: an operation equal to "Crédito" turns the whole row red. Otherwise the description and
 * date get the layout colours back, and the amount is red or teal depending on whether it contains
 * a minus sign.
 */
package br.com.quarerel.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.quarerel.app.R;
import br.com.quarerel.app.model.UltimosLancamento;

import java.util.List;

public class ExtratoAdapter extends ArrayAdapter<UltimosLancamento> {

    List<UltimosLancamento> lancamentos;

    public ExtratoAdapter(Context context, List<UltimosLancamento> objects) {
        // The resource id 0 is never used for inflation because getView inflates its own layout.
        super(context, 0, objects);
        this.lancamentos = objects;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, while getItem indexes into it directly.
        return lancamentos != null ? lancamentos.size() : 0;
    }

    @Override
    public UltimosLancamento getItem(int position) {
        return lancamentos.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.extrato_item, parent, false);
            holder = new ViewHolder();
            holder.estabelecimento = view.findViewById(R.id.txtEstabelecimento);
            holder.valor = view.findViewById(R.id.vlrSaldo);
            holder.date = view.findViewById(R.id.txtData);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        UltimosLancamento item = getItem(position);
        // A null item leaves the recycled row showing its previous text and colours.
        if (item != null) {
            holder.estabelecimento.setText(item.getDsTransacao());
            holder.date.setText(item.getDtTransacao());
            // The amount is shown as the text it already is, and that same text decides the colour
            // below.
            holder.valor.setText(String.valueOf(item.getVlTransacao()));

            // contentEquals needs an exact match, so "crédito" or "Crédito " does not take this
            // branch.
            if (item.getOperacao() != null && item.getOperacao().contentEquals("Crédito")) {
                holder.estabelecimento.setTextColor(Color.RED);
                holder.valor.setTextColor(Color.RED);
                holder.date.setTextColor(Color.RED);
            } else {
                // A row reused from a credit gets back the layout's colours.
                holder.estabelecimento.setTextColor(ContextCompat.getColor(getContext(), R.color.preto));
                holder.date.setTextColor(ContextCompat.getColor(getContext(), R.color.cinza));
                // For example "-25,00" is shown in red and "25,00" in teal.
                if (item.getVlTransacao().contains("-")) {
                    // Valor em vermelho para lançamentos de débito
                    holder.valor.setTextColor(Color.RED);
                } else {
                    // Valor em verde para lançamentos de crédito
                    holder.valor.setTextColor(Color.parseColor("#00b0a0"));
                }
            }

        }
        return view;
    }

    static class ViewHolder {
        TextView estabelecimento;
        TextView valor;
        TextView date;
    }
}
