package br.com.quarerel.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Cartao;
import br.com.quarerel.app.model.TipoCartao;

import java.util.List;

/**
 * Spinner adapter over the user's cards, in the order of usuario.getCartoes(), which
 * ExtratoFragment indexes by position. Each row shows the card type and its masked number.
 */
public class CartaoSpinnerAdapter extends BaseAdapter implements android.widget.SpinnerAdapter {

    private List<Cartao> cartoes;

    public CartaoSpinnerAdapter(List<Cartao> cartoes) {
        this.cartoes = cartoes;
    }

    @Override
    public int getCount() {
        return cartoes.size();
    }

    @Override
    public Cartao getItem(int position) {
        return cartoes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cartao cartao = getItem(position);
        String tipo = parent.getContext().getString(TipoCartao.fromValue(cartao.getCdProduto()).getResourceId());
        return item(convertView, parent, tipo + " " + cartao.getNumeroMascaradoPersonalizado());
    }

    /**
     * One row of the filter item layout with the given text; a recycled row is reused.
     */
    static View item(View convertView, ViewGroup parent, String texto) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filtro_estabelecimento_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txtItem)).setText(texto);
        return convertView;
    }
}
