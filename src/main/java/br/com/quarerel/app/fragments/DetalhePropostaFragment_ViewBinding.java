/*
 * Connects DetalhePropostaFragment's annotated fields to views in a given view tree and sends taps
 * on the home icon to goHomeFragment. The constructor looks up each id once and stores the result
 * on the target. unbind later clears those fields and the listener, and works only once per
 * binding.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DetalhePropostaFragment_ViewBinding implements Unbinder {
  private DetalhePropostaFragment target;

  /**
   * Kept so that unbind can detach the click listener after the target's own field has been
   * cleared.
   */
  private View imageViewHomeView;

  @UiThread
  public DetalhePropostaFragment_ViewBinding(final DetalhePropostaFragment target, View source) {
    this.target = target;

    View view;
    // Finds the view or fails with this description, which names the field and the method that
    // need it, so a missing id shows up at bind time.
    view = Utils.findRequiredView(source, R.id.imageViewHome, "field 'imageViewHome' and method 'goHomeFragment'");
    target.imageViewHome = Utils.castView(view, R.id.imageViewHome, "field 'imageViewHome'", ImageView.class);
    imageViewHomeView = view;
    // The debouncing listener ignores further taps until a reset posted to the main thread after
    // the first tap has run, so a rapid double tap calls goHomeFragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHomeFragment();
      }
    });
    // Each lookup also checks that the view is a TextView, and fails with the quoted field name if
    // it is not.
    target.tvNumeroContratoValor = Utils.findRequiredViewAsType(source, R.id.tvNumeroContratoValor, "field 'tvNumeroContratoValor'", TextView.class);
    target.tvValorLiquidoCreditoValor = Utils.findRequiredViewAsType(source, R.id.tvValorLiquidoCreditoValor, "field 'tvValorLiquidoCreditoValor'", TextView.class);
    target.tvValorTotalOperacaoValor = Utils.findRequiredViewAsType(source, R.id.tvValorTotalOperacaoValor, "field 'tvValorTotalOperacaoValor'", TextView.class);
    target.tvValorParcelaValor = Utils.findRequiredViewAsType(source, R.id.tvValorParcelaValor, "field 'tvValorParcelaValor'", TextView.class);
    target.tvQuantidadeParcelaValor = Utils.findRequiredViewAsType(source, R.id.tvQuantidadeParcelaValor, "field 'tvQuantidadeParcelaValor'", TextView.class);
    target.tvTaxaJurosValor = Utils.findRequiredViewAsType(source, R.id.tvTaxaJurosValor, "field 'tvTaxaJurosValor'", TextView.class);
    target.tvCETValor = Utils.findRequiredViewAsType(source, R.id.tvCETValor, "field 'tvCETValor'", TextView.class);
    target.tvDataValor = Utils.findRequiredViewAsType(source, R.id.tvDataValor, "field 'tvDataValor'", TextView.class);
    target.tvTermoAdesao = Utils.findRequiredViewAsType(source, R.id.tvTermoAdesao, "field 'tvTermoAdesao'", TextView.class);
    target.tvRegulamento = Utils.findRequiredViewAsType(source, R.id.tvRegulamento, "field 'tvRegulamento'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetalhePropostaFragment target = this.target;
    // A second unbind call throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewHome = null;
    target.tvNumeroContratoValor = null;
    target.tvValorLiquidoCreditoValor = null;
    target.tvValorTotalOperacaoValor = null;
    target.tvValorParcelaValor = null;
    target.tvQuantidadeParcelaValor = null;
    target.tvTaxaJurosValor = null;
    target.tvCETValor = null;
    target.tvDataValor = null;
    target.tvTermoAdesao = null;
    target.tvRegulamento = null;

    // Removing the listener stops a later tap from reaching the fragment through the captured
    // target.
    imageViewHomeView.setOnClickListener(null);
    imageViewHomeView = null;
  }
}
