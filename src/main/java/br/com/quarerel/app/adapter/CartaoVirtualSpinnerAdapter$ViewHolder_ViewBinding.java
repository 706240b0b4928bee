/*
 * Binds the icon and the two text views of a product spinner row into its ViewHolder. Binding
 * fails with an exception if any of the ids is missing or holds a view of another type. unbind
 * nulls the three fields and the target, so calling it twice throws.
 */
package br.com.quarerel.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class CartaoVirtualSpinnerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CartaoVirtualSpinnerAdapter.ViewHolder target;

  @UiThread
  public CartaoVirtualSpinnerAdapter$ViewHolder_ViewBinding(CartaoVirtualSpinnerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The field named figure is filled from the product_icon view.
    target.figure = Utils.findRequiredViewAsType(source, R.id.product_icon, "field 'figure'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'name'", TextView.class);
    target.ptype = Utils.findRequiredViewAsType(source, R.id.product_type, "field 'ptype'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartaoVirtualSpinnerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.figure = null;
    target.name = null;
    target.ptype = null;
  }
}
