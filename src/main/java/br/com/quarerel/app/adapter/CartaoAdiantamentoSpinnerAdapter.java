/*
 * Shows a list of cards as spinner rows: each row holds the card's financing limit as a currency
 * amount and its masked card number in parentheses. getView reuses a recycled row by reading the
 * ViewHolder stored in its tag. Only when there is no row to reuse does it inflate the layout and
 * attach a new holder, so each row has exactly one holder.
 */
package br.com.quarerel.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.quarerel.app.R;
import br.com.quarerel.app.model.CartaoPortador;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class CartaoAdiantamentoSpinnerAdapter extends BaseAdapter implements android.widget.SpinnerAdapter {

    private List<CartaoPortador> list;
    private Locale myLocale;

    public CartaoAdiantamentoSpinnerAdapter(List<CartaoPortador> cartoes) {
        this.list = cartoes;
        // The locale is fixed to Brazilian Portuguese, so amounts are formatted in reais whatever
        // the device locale is; for example 1234.5 becomes "R$ 1.234,50".
        myLocale = new Locale("pt", "BR");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CartaoPortador getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CartaoPortador cartao = list.get(position);
        ViewHolder holder;

        // A non-null view was inflated by this method earlier and already carries its holder as
        // its tag.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cartao_adiantamento_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        // A new currency formatter is created on every bind.
        holder.txtSaldoCartao.setText(NumberFormat.getCurrencyInstance(myLocale).format(cartao.getLimiteFinanciamento()));
        holder.txtCodigoCartao.setText("(" + cartao.getPanMascaradoPersonalizado() + ")");

        return view;
    }

    static class ViewHolder {

        @BindView(R.id.txtSaldoCartao)
        TextView txtSaldoCartao;

        @BindView(R.id.txtCodigoCartao)
        TextView txtCodigoCartao;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
