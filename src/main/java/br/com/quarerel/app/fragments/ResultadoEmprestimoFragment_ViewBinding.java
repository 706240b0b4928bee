/*
 * Binds the loan result screen's views to fields of ResultadoEmprestimoFragment and wires two
 * click handlers: the home image calls goHomeFragment and the OK button calls
 * goConfirmarResultado. The constructor looks up each view in the given source view and stores it
 * on the target. It also keeps the two clickable views in its own fields. unbind later nulls the
 * target's fields and removes those listeners, and it may run only once per binding.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ResultadoEmprestimoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and unbind treats a null value as a binding that was already cleared.
   */
  private ResultadoEmprestimoFragment target;

  /**
   * Kept here so unbind can still reach the view and remove its listener after the target's field
   * has been nulled.
   */
  private View viewImageViewHome;

  private View viewBtnOK;

  @UiThread
  public ResultadoEmprestimoFragment_ViewBinding(final ResultadoEmprestimoFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the layout lacks the id, so every id
    // looked up here must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.imageViewHome, "field 'imageViewHome' and method 'goHomeFragment'");
    target.imageViewHome = Utils.castView(view, R.id.imageViewHome, "field 'imageViewHome'", ImageView.class);
    viewImageViewHome = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a burst of taps calls goHomeFragment
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHomeFragment();
      }
    });
    // The nine value TextViews carry no handlers, so each is found and cast in a single call.
    target.tvNumeroContratoValor = Utils.findRequiredViewAsType(source, R.id.tvNumeroContratoValor, "field 'tvNumeroContratoValor'", TextView.class);
    target.tvValorLiquidoCreditoValor = Utils.findRequiredViewAsType(source, R.id.tvValorLiquidoCreditoValor, "field 'tvValorLiquidoCreditoValor'", TextView.class);
    target.tvValorTotalOperacaoValor = Utils.findRequiredViewAsType(source, R.id.tvValorTotalOperacaoValor, "field 'tvValorTotalOperacaoValor'", TextView.class);
    target.tvValorParcelaValor = Utils.findRequiredViewAsType(source, R.id.tvValorParcelaValor, "field 'tvValorParcelaValor'", TextView.class);
    target.tvQuantidadeParcelaValor = Utils.findRequiredViewAsType(source, R.id.tvQuantidadeParcelaValor, "field 'tvQuantidadeParcelaValor'", TextView.class);
    target.tvTaxaJurosValor = Utils.findRequiredViewAsType(source, R.id.tvTaxaJurosValor, "field 'tvTaxaJurosValor'", TextView.class);
    target.tvCETValor = Utils.findRequiredViewAsType(source, R.id.tvCETValor, "field 'tvCETValor'", TextView.class);
    target.tvDataValor = Utils.findRequiredViewAsType(source, R.id.tvDataValor, "field 'tvDataValor'", TextView.class);
    target.tvValorIOFValor = Utils.findRequiredViewAsType(source, R.id.tvValorIOFValor, "field 'tvValorIOFValor'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnOK, "field 'btnOK' and method 'goConfirmarResultado'");
    target.btnOK = Utils.castView(view, R.id.btnOK, "field 'btnOK'", Button.class);
    viewBtnOK = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goConfirmarResultado();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultadoEmprestimoFragment target = this.target;
    // A second call throws instead of passing silently, because the fields below would already be
    // null.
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
    target.tvValorIOFValor = null;
    target.btnOK = null;

    // The anonymous listeners capture the target, so they are detached here to stop the views from
    // keeping the fragment reachable.
    viewImageViewHome.setOnClickListener(null);
    viewImageViewHome = null;
    viewBtnOK.setOnClickListener(null);
    viewBtnOK = null;
  }
}
