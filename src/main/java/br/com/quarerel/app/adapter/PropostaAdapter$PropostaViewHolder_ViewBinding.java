/*
 * Connects the six TextView fields of a PropostaViewHolder to views inside one proposta row, and
 * later disconnects them. The constructor looks each id up under the source view and stores it on
 * the holder. unbind sets the same six fields back to null and can succeed only once per binding
 * object.
 */
package br.com.quarerel.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class PropostaAdapter$PropostaViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind runs; null afterwards.
   */
  private PropostaAdapter.PropostaViewHolder target;

  @UiThread
  public PropostaAdapter$PropostaViewHolder_ViewBinding(PropostaAdapter.PropostaViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field when the id is missing or is
    // not a TextView, so the row layout must contain all six ids.
    target.tvCodigoPropostaValor = Utils.findRequiredViewAsType(source, R.id.tvCodigoPropostaValor, "field 'tvCodigoPropostaValor'", TextView.class);
    target.tvSituacaoPropostaValor = Utils.findRequiredViewAsType(source, R.id.tvSituacaoPropostaValor, "field 'tvSituacaoPropostaValor'", TextView.class);
    target.tvParcelaValor = Utils.findRequiredViewAsType(source, R.id.tvParcelaValor, "field 'tvParcelaValor'", TextView.class);
    target.tvQuantidadeValor = Utils.findRequiredViewAsType(source, R.id.tvQuantidadeValor, "field 'tvQuantidadeValor'", TextView.class);
    target.tvDetalhes = Utils.findRequiredViewAsType(source, R.id.tvDetalhes, "field 'tvDetalhes'", TextView.class);
    target.tvDataValor = Utils.findRequiredViewAsType(source, R.id.tvDataValor, "field 'tvDataValor'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    PropostaAdapter.PropostaViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a second unbind call reaches the
    // null check above and throws rather than running again.
    this.target = null;

    target.tvCodigoPropostaValor = null;
    target.tvSituacaoPropostaValor = null;
    target.tvParcelaValor = null;
    target.tvQuantidadeValor = null;
    target.tvDetalhes = null;
    target.tvDataValor = null;
  }
}
