/*
 * Connects a ParametroViewHolder's three TextView fields to views in one simulation row, and
 * clears them on unbind. A lookup fails if an id is missing or is not a TextView. A second unbind
 * throws because the target reference is cleared first.
 */
package br.com.quarerel.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class PropostaSimulacaoAdapter$ParametroViewHolder_ViewBinding implements Unbinder {
  private PropostaSimulacaoAdapter.ParametroViewHolder target;

  @UiThread
  public PropostaSimulacaoAdapter$ParametroViewHolder_ViewBinding(
      PropostaSimulacaoAdapter.ParametroViewHolder target, View source) {
    this.target = target;

    target.tvQuantidadeParcela = Utils.findRequiredViewAsType(source, R.id.tvQuantidadeParcela, "field 'tvQuantidadeParcela'", TextView.class);
    target.tvTaxa = Utils.findRequiredViewAsType(source, R.id.tvTaxa, "field 'tvTaxa'", TextView.class);
    target.tvValorSolicitado = Utils.findRequiredViewAsType(source, R.id.tvValorSolicitado, "field 'tvValorSolicitado'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    PropostaSimulacaoAdapter.ParametroViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.tvQuantidadeParcela = null;
    target.tvTaxa = null;
    target.tvValorSolicitado = null;
  }
}
