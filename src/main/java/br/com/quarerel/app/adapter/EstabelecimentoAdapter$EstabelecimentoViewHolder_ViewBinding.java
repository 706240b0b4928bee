/*
 * Binds the merchant row's four text views and its favourite checkbox into the holder. It also
 * sends clicks on the checkbox to onClickFavorito through a listener that filters out rapid
 * repeated clicks. unbind nulls every field and the target, and it detaches the click listener
 * from the checkbox. Calling unbind twice throws.
 */
package br.com.quarerel.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EstabelecimentoAdapter$EstabelecimentoViewHolder_ViewBinding implements Unbinder {
  private EstabelecimentoAdapter.EstabelecimentoViewHolder target;

  /**
   * The checkbox view is kept here so that unbind can remove its listener after the target's field
   * has been cleared.
   */
  private View btnFavoritoView;

  @UiThread
  public EstabelecimentoAdapter$EstabelecimentoViewHolder_ViewBinding(
      final EstabelecimentoAdapter.EstabelecimentoViewHolder target, View source) {
    this.target = target;

    target.txtEstabelecimento = Utils.findRequiredViewAsType(source, R.id.txtEstabelecimento, "field 'txtEstabelecimento'", TextView.class);
    target.txtTelefone = Utils.findRequiredViewAsType(source, R.id.txtTelefone, "field 'txtTelefone'", TextView.class);
    target.txtEndereco = Utils.findRequiredViewAsType(source, R.id.txtEndereco, "field 'txtEndereco'", TextView.class);
    target.txtQuantidadeParcelamento = Utils.findRequiredViewAsType(source, R.id.txtQuantidadeParcelamento, "field 'txtQuantidadeParcelamento'", TextView.class);
    // The view is fetched without a type first because it is needed both as the field, cast below,
    // and as the click source.
    View view = Utils.findRequiredView(source, R.id.btnFavorito, "field 'btnFavorito' and method 'onClickFavorito'");
    target.btnFavorito = Utils.castView(view, R.id.btnFavorito, "field 'btnFavorito'", AppCompatCheckBox.class);
    btnFavoritoView = view;
    // ButterKnife's debouncing listener ignores a click that comes in while an earlier accepted
    // click is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickFavorito();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EstabelecimentoAdapter.EstabelecimentoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtEstabelecimento = null;
    target.txtTelefone = null;
    target.txtEndereco = null;
    target.txtQuantidadeParcelamento = null;
    target.btnFavorito = null;

    // The listener is removed so the view no longer points back at this holder once the reference
    // is dropped.
    btnFavoritoView.setOnClickListener(null);
    btnFavoritoView = null;
  }
}
