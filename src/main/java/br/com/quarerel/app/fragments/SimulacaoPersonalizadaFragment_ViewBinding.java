/*
 * Binds the fragment's view fields to views looked up by id in the inflated layout, and connects
 * their events to its handlers: clicks on the home image and the continue button call
 * goHomeFragment and submit, and changes on the two checkboxes call calcularParcela and
 * calcularCredito. The constructor must run before the fragment touches those fields. unbind
 * undoes all of this, and a second call throws.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SimulacaoPersonalizadaFragment_ViewBinding implements Unbinder {
  private SimulacaoPersonalizadaFragment target;

  /**
   * Each view that got a listener is kept here so unbind can detach it later.
   */
  private View imageViewHomeBoundView;

  private View cbValorParcelaBoundView;

  private View cbValorCreditoBoundView;

  private View btnContinuarBoundView;

  @UiThread
  public SimulacaoPersonalizadaFragment_ViewBinding(SimulacaoPersonalizadaFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so a missing view fails at bind time
    // rather than later as a null field.
    view = Utils.findRequiredView(source, R.id.imageViewHome,
        "field 'imageViewHome' and method 'goHomeFragment'");
    target.imageViewHome = Utils.castView(view, R.id.imageViewHome,
        "field 'imageViewHome'", ImageView.class);
    imageViewHomeBoundView = view;
    // With ButterKnife's debouncing listener, a click that comes right after another one is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.goHomeFragment();
      }
    });
    target.tvCartao = Utils.findRequiredViewAsType(source, R.id.tvCartao,
        "field 'tvCartao'", TextView.class);
    target.tvValorParcela = Utils.findRequiredViewAsType(source, R.id.tvValorParcela,
        "field 'tvValorParcela'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cbValorParcela,
        "field 'cbValorParcela' and method 'calcularParcela'");
    target.cbValorParcela = Utils.castView(view, R.id.cbValorParcela,
        "field 'cbValorParcela'", CheckBox.class);
    cbValorParcelaBoundView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        target.calcularParcela();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbValorCredito,
        "field 'cbValorCredito' and method 'calcularCredito'");
    target.cbValorCredito = Utils.castView(view, R.id.cbValorCredito,
        "field 'cbValorCredito'", CheckBox.class);
    cbValorCreditoBoundView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        target.calcularCredito();
      }
    });
    target.edtQuantidadeParcela = Utils.findRequiredViewAsType(source, R.id.edtQuantidadeParcela,
        "field 'edtQuantidadeParcela'", EditText.class);
    target.sbQuantidadeParcela = Utils.findRequiredViewAsType(source, R.id.sbQuantidadeParcela,
        "field 'sbQuantidadeParcela'", SeekBar.class);
    target.tvValor = Utils.findRequiredViewAsType(source, R.id.tvValor,
        "field 'tvValor'", TextView.class);
    target.edtValor = Utils.findRequiredViewAsType(source, R.id.edtValor,
        "field 'edtValor'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnContinuar,
        "field 'btnContinuar' and method 'submit'");
    target.btnContinuar = Utils.castView(view, R.id.btnContinuar,
        "field 'btnContinuar'", Button.class);
    btnContinuarBoundView = view;
    // Debouncing here keeps a quick double tap from starting two Task runs from submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SimulacaoPersonalizadaFragment target = this.target;
    // target is cleared before anything else, so this check is what makes a second unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The nulled fields make later access from the fragment fail, for example a Task that finishes
    // after the views are gone.
    target.imageViewHome = null;
    target.tvCartao = null;
    target.tvValorParcela = null;
    target.cbValorParcela = null;
    target.cbValorCredito = null;
    target.edtQuantidadeParcela = null;
    target.sbQuantidadeParcela = null;
    target.tvValor = null;
    target.edtValor = null;
    target.btnContinuar = null;

    // Detaching the listeners means the released views can no longer call back into the fragment.
    imageViewHomeBoundView.setOnClickListener(null);
    imageViewHomeBoundView = null;
    ((CompoundButton) cbValorParcelaBoundView).setOnCheckedChangeListener(null);
    cbValorParcelaBoundView = null;
    ((CompoundButton) cbValorCreditoBoundView).setOnCheckedChangeListener(null);
    cbValorCreditoBoundView = null;
    btnContinuarBoundView.setOnClickListener(null);
    btnContinuarBoundView = null;
  }
}
