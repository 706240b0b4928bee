/*
 * Binds FavoritoFragment's only view, the required establishments RecyclerView, and nulls it again
 * on unbind.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FavoritoFragment_ViewBinding implements Unbinder {
  private FavoritoFragment target;

  @UiThread
  public FavoritoFragment_ViewBinding(FavoritoFragment target, View view) {
    this.target = target;

    // Throws with a message naming recyclerViewEstabelecimentos if the id is missing or the view
    // is not a RecyclerView.
    target.recyclerViewEstabelecimentos = Utils.findRequiredViewAsType(view, R.id.listViewEstabelecimento, "field 'recyclerViewEstabelecimentos'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoritoFragment target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewEstabelecimentos = null;
  }
}
