/*
 * Binds SimulacaoEmprestimoFragment's views and routes their events: clicks on ibEditar and
 * tvEditar both call submit, and a spinner selection calls onItemSelectedCartao with the chosen
 * position. The constructor stores each looked-up view on the target. It keeps the three views
 * that carry listeners in its own fields. unbind nulls the target's fields, detaches those
 * listeners, and may run only once.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SimulacaoEmprestimoFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, and the check there uses that null to reject a second call.
   */
  private SimulacaoEmprestimoFragment target;

  private View viewIbEditar;

  private View viewTvEditar;

  private View viewSpnCartaoAdiantamento;

  @UiThread
  public SimulacaoEmprestimoFragment_ViewBinding(final SimulacaoEmprestimoFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvCartao = Utils.findRequiredViewAsType(source, R.id.tvCartao, "field 'tvCartao'", TextView.class);
    // Both edit controls route to submit, and the binding fails if either id is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.ibEditar, "field 'ibEditar' and method 'submit'");
    target.ibEditar = Utils.castView(view, R.id.ibEditar, "field 'ibEditar'", ImageButton.class);
    viewIbEditar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEditar, "field 'tvEditar' and method 'submit'");
    target.tvEditar = Utils.castView(view, R.id.tvEditar, "field 'tvEditar'", TextView.class);
    viewTvEditar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.spnCartaoAdiantamento, "field 'spnCartaoAdiantamento' and method 'onItemSelectedCartao'");
    target.spnCartaoAdiantamento = Utils.castView(view, R.id.spnCartaoAdiantamento, "field 'spnCartaoAdiantamento'", AppCompatSpinner.class);
    viewSpnCartaoAdiantamento = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemSelectedCartao(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.txtNenhumRegistro = Utils.findRequiredViewAsType(source, R.id.txtNenhumRegistro, "field 'txtNenhumRegistro'", TextView.class);
    target.flTaxas = Utils.findRequiredViewAsType(source, R.id.flTaxas, "field 'flTaxas'", FrameLayout.class);
    target.rvTaxas = Utils.findRequiredViewAsType(source, R.id.rvTaxas, "field 'rvTaxas'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimulacaoEmprestimoFragment target = this.target;
    // A second call throws, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCartao = null;
    target.ibEditar = null;
    target.tvEditar = null;
    target.spnCartaoAdiantamento = null;
    target.txtNenhumRegistro = null;
    target.flTaxas = null;
    target.rvTaxas = null;

    viewIbEditar.setOnClickListener(null);
    viewIbEditar = null;
    viewTvEditar.setOnClickListener(null);
    viewTvEditar = null;
    ((AdapterView<?>) viewSpnCartaoAdiantamento).setOnItemSelectedListener(null);
    viewSpnCartaoAdiantamento = null;
  }
}
