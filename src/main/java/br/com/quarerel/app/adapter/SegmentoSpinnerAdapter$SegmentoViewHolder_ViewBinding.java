/*
 * Connects SegmentoViewHolder.textViewSegmento to the view with id txtItem in a spinner row.
 * unbind clears that field and throws if the binding was already cleared.
 */
package br.com.quarerel.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SegmentoSpinnerAdapter$SegmentoViewHolder_ViewBinding implements Unbinder {
  private SegmentoSpinnerAdapter.SegmentoViewHolder target;

  @UiThread
  public SegmentoSpinnerAdapter$SegmentoViewHolder_ViewBinding(SegmentoSpinnerAdapter.SegmentoViewHolder target,
      View source) {
    this.target = target;

    // The layout id txtItem differs from the field name; the quoted field name appears only in the
    // error message.
    target.textViewSegmento = Utils.findRequiredViewAsType(source, R.id.txtItem, "field 'textViewSegmento'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SegmentoSpinnerAdapter.SegmentoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewSegmento = null;
  }
}
