/*
 * Binds ExtratoFragment's views. The limits pager, entries list and two text views are optional
 * and stay null when the layout lacks them. Both spinners and the home image are required. The
 * spinners forward the selected position to onItemSelected and onItemSelectedCartao, and the home
 * image forwards clicks to goHomeFragment. Listened views are kept here so unbind can detach their
 * listeners after nulling the fragment's fields; a second unbind throws.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ExtratoFragment_ViewBinding implements Unbinder {
  private ExtratoFragment target;

  private View spnMesBoundView;

  private View spnCartaoBoundView;

  private View imageViewHomeBoundView;

  @UiThread
  public ExtratoFragment_ViewBinding(final ExtratoFragment target, View view) {
    this.target = target;

    // findOptionalViewAsType returns null for a missing id instead of throwing, matching the
    // @Nullable fields. A view of the wrong type still throws.
    target.viewPagerLimites = Utils.findOptionalViewAsType(view, R.id.viewpager_saldos, "field 'viewPagerLimites'", ViewPager.class);
    target.lvwLancamentos = Utils.findOptionalViewAsType(view, R.id.lvwLancamentos, "field 'lvwLancamentos'", ListView.class);
    target.txtNumeroCartaoMascarado = Utils.findOptionalViewAsType(view, R.id.txtNumeroCartaoMascarado, "field 'txtNumeroCartaoMascarado'", TextView.class);
    target.txtNome = Utils.findOptionalViewAsType(view, R.id.txtNomeNav, "field 'txtNome'", TextView.class);
    View viewMes;
    // Required: a layout without spnMes throws here with a message naming onItemSelected.
    viewMes = Utils.findRequiredView(view, R.id.spnMes, "method 'onItemSelected'");
    target.spnMes = Utils.castView(viewMes, R.id.spnMes, "field 'spnMes'", Spinner.class);
    spnMesBoundView = viewMes;
    ((AdapterView<?>) viewMes).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        // Position is passed on, but the fragment reads the selected label rather than using it.
        target.onItemSelected(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    View viewCartao;
    viewCartao = Utils.findRequiredView(view, R.id.spnCartao, "method 'onItemSelectedCartao'");
    target.spnCartao = Utils.castView(viewCartao, R.id.spnCartao, "field 'spnCartao'", AppCompatSpinner.class);
    spnCartaoBoundView = viewCartao;
    ((AdapterView<?>) viewCartao).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        // Position is the index into the card list the fragment gave CartaoSpinnerAdapter.
        target.onItemSelectedCartao(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    View viewHome;
    viewHome = Utils.findRequiredView(view, R.id.imageViewHome, "field 'imageViewHome' and method 'goHomeFragment'");
    target.imageViewHome = Utils.castView(viewHome, R.id.imageViewHome, "field 'imageViewHome'", ImageView.class);
    imageViewHomeBoundView = viewHome;
    // Debounced, so a repeat tap arriving before the first click is handled is dropped.
    viewHome.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goHomeFragment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExtratoFragment target = this.target;
    // A second unbind throws before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled first; the stored views below still let the listeners be removed.
    target.viewPagerLimites = null;
    target.lvwLancamentos = null;
    target.txtNumeroCartaoMascarado = null;
    target.txtNome = null;
    target.spnMes = null;
    target.spnCartao = null;
    target.imageViewHome = null;

    ((AdapterView<?>) spnMesBoundView).setOnItemSelectedListener(null);
    spnMesBoundView = null;
    ((AdapterView<?>) spnCartaoBoundView).setOnItemSelectedListener(null);
    spnCartaoBoundView = null;
    imageViewHomeBoundView.setOnClickListener(null);
    imageViewHomeBoundView = null;
  }
}
