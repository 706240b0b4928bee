/*
 * Binds the city spinner row's single text view into its holder and clears it on unbind, which
 * throws if the bindings were already cleared.
 */
package br.com.quarerel.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class CidadeSpinnerAdapter$CidadeViewHolder_ViewBinding implements Unbinder {
  private CidadeSpinnerAdapter.CidadeViewHolder target;

  @UiThread
  public CidadeSpinnerAdapter$CidadeViewHolder_ViewBinding(CidadeSpinnerAdapter.CidadeViewHolder target, View source) {
    this.target = target;

    // The txtItem id is the one the state row binding also looks up, because both adapters inflate
    // the same layout.
    target.textViewCidade = Utils.findRequiredViewAsType(source, R.id.txtItem, "field 'textViewCidade'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CidadeSpinnerAdapter.CidadeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewCidade = null;
  }
}
