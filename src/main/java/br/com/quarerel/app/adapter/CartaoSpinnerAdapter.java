package br.com.quarerel.app.adapter;

import android.content.Context;

import br.com.quarerel.app.model.Cartao;
import br.com.quarerel.app.model.TipoCartao;

import java.util.List;

/**
 * Spinner adapter over the user's cards, in the order of usuario.getCartoes(), which
 * ExtratoFragment indexes by position. Each row shows the card type and its masked number.
 */
public class CartaoSpinnerAdapter extends TextoSpinnerAdapter<Cartao> {

    public CartaoSpinnerAdapter(List<Cartao> itens) {
        super(itens);
    }

    @Override
    protected String texto(Cartao item, Context context) {
        return context.getString(TipoCartao.fromValue(item.getCdProduto()).getResourceId()) + " " + item.getNumeroMascaradoPersonalizado();
    }
}
