/*
 * Connects EstabelecimentoDetalheFragment's four text views and favourite checkbox to views in a
 * view tree, and sends taps on the directions button to comoChegar. The button is not a field, so
 * only this binding holds it. unbind clears the fields and that listener, and may run only once.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EstabelecimentoDetalheFragment_ViewBinding implements Unbinder {
  private EstabelecimentoDetalheFragment target;

  private View btnComoChegarView;

  @UiThread
  public EstabelecimentoDetalheFragment_ViewBinding(final EstabelecimentoDetalheFragment target,
      View source) {
    this.target = target;

    View view;
    target.txtEstabelecimento = Utils.findRequiredViewAsType(source, R.id.txtEstabelecimento, "field 'txtEstabelecimento'", TextView.class);
    target.txtSegmento = Utils.findRequiredViewAsType(source, R.id.txtSegmento, "field 'txtSegmento'", TextView.class);
    target.txtTelefone = Utils.findRequiredViewAsType(source, R.id.txtTelefone, "field 'txtTelefone'", TextView.class);
    target.txtEndereco = Utils.findRequiredViewAsType(source, R.id.txtEndereco, "field 'txtEndereco'", TextView.class);
    target.btnFavorito = Utils.findRequiredViewAsType(source, R.id.btnFavorito, "field 'btnFavorito'", AppCompatCheckBox.class);
    // The description names only the method, since no field receives this view.
    view = Utils.findRequiredView(source, R.id.btnComoChegar, "method 'comoChegar'");
    btnComoChegarView = view;
    // Debounced, so a quick second tap is dropped until the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.comoChegar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EstabelecimentoDetalheFragment target = this.target;
    // Throws on a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtEstabelecimento = null;
    target.txtSegmento = null;
    target.txtTelefone = null;
    target.txtEndereco = null;
    target.btnFavorito = null;

    btnComoChegarView.setOnClickListener(null);
    btnComoChegarView = null;
  }
}
