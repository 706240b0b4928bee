/*
 * Wires HomeFragment to its inflated layout: the constructor finds each view by id, stores it in
 * the fragment's field with a cast to the field's type, and attaches a click listener that calls
 * the matching fragment method. The payment button gets only a click handler, with no field.
 * unbind undoes all of it once: it clears the fragment's fields, removes every listener and drops
 * the view references, and a second call throws IllegalStateException.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private HomeFragment target;

  /**
   * View references are kept only so unbind can detach their click listeners.
   */
  private View viewSair;

  private View viewExtrato;

  private View viewSolicitarQuarerel;

  private View viewRedeCredenciada;

  private View viewEmprestimoConsignado;

  private View viewPagamento;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field, or the field and method, in the error raised when a
    // required view is missing or has the wrong type.
    target.txtTitulo = Utils.findRequiredViewAsType(source, R.id.txtTitulo, "field 'txtTitulo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageViewSair, "field 'imageViewSair' and method 'goLoginFragment'");
    target.imageViewSair = Utils.castView(view, R.id.imageViewSair, "field 'imageViewSair'", ImageView.class);
    viewSair = view;
    // ButterKnife's debouncing listener drops a second click that comes before the first one has
    // been handled, so one quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goLoginFragment();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewExtrato, "field 'imageViewExtrato' and method 'goExtratoFragment'");
    target.imageViewExtrato = Utils.castView(view, R.id.imageViewExtrato, "field 'imageViewExtrato'", ImageButton.class);
    viewExtrato = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goExtratoFragment();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewSolicitarQuarerel, "field 'imageViewSolicitarQuarerel' and method 'goSolicitarQuarerelFragment'");
    target.imageViewSolicitarQuarerel = Utils.castView(view, R.id.imageViewSolicitarQuarerel, "field 'imageViewSolicitarQuarerel'", ImageButton.class);
    viewSolicitarQuarerel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goSolicitarQuarerelFragment();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewRedeCredenciada, "field 'imageViewRedeCredenciada' and method 'goRedeCredenciadaFragment'");
    target.imageViewRedeCredenciada = Utils.castView(view, R.id.imageViewRedeCredenciada, "field 'imageViewRedeCredenciada'", ImageButton.class);
    viewRedeCredenciada = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goRedeCredenciadaFragment();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewEmprestimoConsignado, "field 'imageViewEmprestimoConsignado' and method 'goEmprestimoConsignadoFragment'");
    target.imageViewEmprestimoConsignado = Utils.castView(view, R.id.imageViewEmprestimoConsignado, "field 'imageViewEmprestimoConsignado'", ImageButton.class);
    viewEmprestimoConsignado = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goEmprestimoConsignadoFragment();
      }
    });
    // Method-only binding: no cast and no fragment field, so unbind clears just its listener and
    // reference.
    view = Utils.findRequiredView(source, R.id.imageViewPagamento, "method 'goPagamentoFragment'");
    viewPagamento = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goPagamentoFragment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and then nulled first, so a repeated call hits the check and throws
    // instead of clearing twice.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after they are destroyed.
    target.txtTitulo = null;
    target.imageViewSair = null;
    target.imageViewExtrato = null;
    target.imageViewSolicitarQuarerel = null;
    target.imageViewRedeCredenciada = null;
    target.imageViewEmprestimoConsignado = null;

    // Removing each listener drops the anonymous class's reference to the fragment.
    viewSair.setOnClickListener(null);
    viewSair = null;
    viewExtrato.setOnClickListener(null);
    viewExtrato = null;
    viewSolicitarQuarerel.setOnClickListener(null);
    viewSolicitarQuarerel = null;
    viewRedeCredenciada.setOnClickListener(null);
    viewRedeCredenciada = null;
    viewEmprestimoConsignado.setOnClickListener(null);
    viewEmprestimoConsignado = null;
    viewPagamento.setOnClickListener(null);
    viewPagamento = null;
  }
}
