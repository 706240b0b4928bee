package br.com.quarerel.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import br.com.quarerel.app.R;
import br.com.quarerel.app.model.TipoCartao;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartaoVirtualSpinnerAdapterTest {

    private int iconOf(CartaoVirtualSpinnerAdapter adapter, int position) {
        View row = adapter.getView(position, null, null);
        return shadowOf(((ImageView) row.findViewById(R.id.product_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cardArtFollowsTheCardTypeLabel() {
        Context context = RuntimeEnvironment.getApplication();
        String alimentacao = context.getString(TipoCartao.fromValue(6).getResourceId()).toUpperCase();
        String quarerel = context.getString(TipoCartao.fromValue(1).getResourceId()).toUpperCase();
        CartaoVirtualSpinnerAdapter adapter = new CartaoVirtualSpinnerAdapter(context, R.layout.cartao_virtual_item,
                Arrays.asList("1234****5678_" + alimentacao + "_pan1", "1234****9999_" + quarerel + "_pan2"));

        assertEquals(R.drawable.cartao_alimentacao, iconOf(adapter, 0));
        assertEquals(R.drawable.cartao_quarerel, iconOf(adapter, 1));
        TextView name = adapter.getView(0, null, null).findViewById(R.id.product_name);
        assertEquals("1234****5678", name.getText().toString());
    }
}
