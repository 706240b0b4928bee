/*
 * Binds the views of ConfirmacaoEmprestimoFragment's layout into the fragment's fields and routes
 * clicks on the home image and the contract button to goHomeFragment and contratarProposta, in the
 * ButterKnife binding pattern. The constructor runs once against the inflated view. unbind undoes
 * it by nulling every field and removing both click listeners, and may be called only once.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ConfirmacaoEmprestimoFragment_ViewBinding implements Unbinder {
  private ConfirmacaoEmprestimoFragment target;

  /**
   * Kept so unbind can detach the listeners after the fragment's own fields are nulled.
   */
  private View homeView;
  private View contratarView;

  @UiThread
  public ConfirmacaoEmprestimoFragment_ViewBinding(final ConfirmacaoEmprestimoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.imageViewHome, "field 'imageViewHome' and method 'goHomeFragment'");
    target.imageViewHome = Utils.castView(view, R.id.imageViewHome, "field 'imageViewHome'", ImageView.class);
    homeView = view;
    // DebouncingOnClickListener ignores clicks that follow a handled one until it re-enables
    // itself with a post to the main thread, so a quick double tap calls goHomeFragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHomeFragment();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnContratar, "field 'btnContratar' and method 'contratarProposta'");
    target.btnContratar = Utils.castView(view, R.id.btnContratar, "field 'btnContratar'", Button.class);
    contratarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.contratarProposta();
      }
    });
    // findRequiredViewAsType both requires the view and checks its class, failing with the field
    // name if the id resolves to something that is not a TextView.
    target.tvValorLiquidoCreditoValor = Utils.findRequiredViewAsType(source, R.id.tvValorLiquidoCreditoValor, "field 'tvValorLiquidoCreditoValor'", TextView.class);
    target.tvValorTotalOperacaoValor = Utils.findRequiredViewAsType(source, R.id.tvValorTotalOperacaoValor, "field 'tvValorTotalOperacaoValor'", TextView.class);
    target.tvValorParcelaValor = Utils.findRequiredViewAsType(source, R.id.tvValorParcelaValor, "field 'tvValorParcelaValor'", TextView.class);
    target.tvQuantidadeParcelaValor = Utils.findRequiredViewAsType(source, R.id.tvQuantidadeParcelaValor, "field 'tvQuantidadeParcelaValor'", TextView.class);
    target.tvTaxaJurosValor = Utils.findRequiredViewAsType(source, R.id.tvTaxaJurosValor, "field 'tvTaxaJurosValor'", TextView.class);
    target.tvCETValor = Utils.findRequiredViewAsType(source, R.id.tvCETValor, "field 'tvCETValor'", TextView.class);
    target.tvValorIOFValor = Utils.findRequiredViewAsType(source, R.id.tvValorIOFValor, "field 'tvValorIOFValor'", TextView.class);
    target.tvTermoAdesao = Utils.findRequiredViewAsType(source, R.id.tvTermoAdesao, "field 'tvTermoAdesao'", TextView.class);
    target.tvRegulamento = Utils.findRequiredViewAsType(source, R.id.tvRegulamento, "field 'tvRegulamento'", TextView.class);
    target.chk_concordo = Utils.findRequiredViewAsType(source, R.id.chk_concordo, "field 'chk_concordo'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmacaoEmprestimoFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewHome = null;
    target.btnContratar = null;
    target.tvValorLiquidoCreditoValor = null;
    target.tvValorTotalOperacaoValor = null;
    target.tvValorParcelaValor = null;
    target.tvQuantidadeParcelaValor = null;
    target.tvTaxaJurosValor = null;
    target.tvCETValor = null;
    target.tvValorIOFValor = null;
    target.tvTermoAdesao = null;
    target.tvRegulamento = null;
    target.chk_concordo = null;

    // Removing the listeners stops these views from holding anonymous classes that reference the
    // fragment.
    homeView.setOnClickListener(null);
    homeView = null;
    contratarView.setOnClickListener(null);
    contratarView = null;
  }
}
