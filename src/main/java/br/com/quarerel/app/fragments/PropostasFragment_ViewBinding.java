/*
 * Wires PropostasFragment's three view fields to views in its inflated layout by id and clears
 * them again on unbind. The constructor fills the fields from source, and unbind sets them and its
 * own target reference to null.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class PropostasFragment_ViewBinding implements Unbinder {
  private PropostasFragment target;

  @UiThread
  public PropostasFragment_ViewBinding(PropostasFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class. The quoted text names the field in that error.
    target.flPropostas = Utils.findRequiredViewAsType(source, R.id.flPropostas, "field 'flPropostas'", FrameLayout.class);
    target.txtContextoNenhumRegistro = Utils.findRequiredViewAsType(source, R.id.txtContextoNenhumRegistro, "field 'txtContextoNenhumRegistro'", TextView.class);
    target.rvPropostas = Utils.findRequiredViewAsType(source, R.id.rvPropostas, "field 'rvPropostas'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PropostasFragment target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flPropostas = null;
    target.txtContextoNenhumRegistro = null;
    target.rvPropostas = null;
  }
}
