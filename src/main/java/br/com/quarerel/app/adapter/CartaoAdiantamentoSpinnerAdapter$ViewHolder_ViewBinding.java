/*
 * Binds the two text views of a card spinner row into its ViewHolder and clears them again on
 * unbind.
 */
package br.com.quarerel.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class CartaoAdiantamentoSpinnerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CartaoAdiantamentoSpinnerAdapter.ViewHolder target;

  @UiThread
  public CartaoAdiantamentoSpinnerAdapter$ViewHolder_ViewBinding(CartaoAdiantamentoSpinnerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row has no view with this id or the view is not a
    // TextView, naming the field in the message.
    target.txtSaldoCartao = Utils.findRequiredViewAsType(source, R.id.txtSaldoCartao, "field 'txtSaldoCartao'", TextView.class);
    target.txtCodigoCartao = Utils.findRequiredViewAsType(source, R.id.txtCodigoCartao, "field 'txtCodigoCartao'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartaoAdiantamentoSpinnerAdapter.ViewHolder target = this.target;
    // The target is null only after an earlier unbind, so a second call fails here instead of
    // quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSaldoCartao = null;
    target.txtCodigoCartao = null;
  }
}
