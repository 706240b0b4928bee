/*
 * Binds the state spinner row's single text view into its holder and clears it on unbind, which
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

public class EstadoSpinnerAdapter$EstadoViewHolder_ViewBinding implements Unbinder {
  private EstadoSpinnerAdapter.EstadoViewHolder target;

  @UiThread
  public EstadoSpinnerAdapter$EstadoViewHolder_ViewBinding(EstadoSpinnerAdapter.EstadoViewHolder target, View source) {
    this.target = target;

    // The txtItem id is the same one the city row binding uses, because both adapters share the
    // filter item layout.
    target.textViewEstado = Utils.findRequiredViewAsType(source, R.id.txtItem, "field 'textViewEstado'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EstadoSpinnerAdapter.EstadoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewEstado = null;
  }
}
