/*
 * Connects an EstabelecimentoFragment to its inflated layout. The constructor looks up each view
 * by id, stores it in the fragment's field and attaches a listener that forwards the event to a
 * fragment method. Three spinners, a check box and two image views are wired this way. The
 * recycler view only gets a field, and the favourites image only gets a click handler. Each
 * listened view is also kept in a private field here, so unbind can detach its listener after the
 * fragment's references are cleared; unbind may run only once.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EstabelecimentoFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and a second unbind call detects that null.
   */
  private EstabelecimentoFragment target;

  /**
   * Kept so unbind can still remove the listener after target.spinnerCidade has been nulled.
   */
  private View cidadeSpinnerView;

  private View estadoSpinnerView;

  private View segmentoSpinnerView;

  private View imageViewHomeView;

  private View cbFiltroParcelamentoView;

  private View imageViewFavoritosView;

  @UiThread
  public EstabelecimentoFragment_ViewBinding(final EstabelecimentoFragment target, View view) {
    this.target = target;

    View viewCidade;
    // findRequiredView throws with this description in its message if the layout has no view with
    // this id. castView does the same if the view is not a Spinner.
    viewCidade = Utils.findRequiredView(view, R.id.spnCidade, "field 'spinnerCidade' and method 'onItemSelectedCidade'");
    target.spinnerCidade = Utils.castView(viewCidade, R.id.spnCidade, "field 'spinnerCidade'", Spinner.class);
    cidadeSpinnerView = viewCidade;
    ((AdapterView<?>) viewCidade).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        // Position and id are dropped, so onItemSelectedCidade must read spinnerCidade's selection
        // itself. A deselection reaches onNothingSelected, which calls nothing.
        target.onItemSelectedCidade();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    View viewEstado;
    viewEstado = Utils.findRequiredView(view, R.id.spnEstado, "field 'spinnerEstado' and method 'onItemSelectedEstado'");
    target.spinnerEstado = Utils.castView(viewEstado, R.id.spnEstado, "field 'spinnerEstado'", Spinner.class);
    estadoSpinnerView = viewEstado;
    ((AdapterView<?>) viewEstado).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        target.onItemSelectedEstado();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    View viewSegmento;
    viewSegmento = Utils.findRequiredView(view, R.id.spnrSegmento, "field 'spinnerSegmento' and method 'onItemSelectedSegmento'");
    target.spinnerSegmento = Utils.castView(viewSegmento, R.id.spnrSegmento, "field 'spinnerSegmento'", Spinner.class);
    segmentoSpinnerView = viewSegmento;
    ((AdapterView<?>) viewSegmento).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        target.onItemSelectedSegmento();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // Bound as a field only, with no listener, so unbind just nulls the fragment field.
    target.recyclerViewEstabelecimentos = Utils.findRequiredViewAsType(view, R.id.listViewEstabelecimento, "field 'recyclerViewEstabelecimentos'", RecyclerView.class);
    View viewHome;
    viewHome = Utils.findRequiredView(view, R.id.imageViewHome, "field 'imageViewHome' and method 'goHomeFragment'");
    target.imageViewHome = Utils.castView(viewHome, R.id.imageViewHome, "field 'imageViewHome'", ImageView.class);
    imageViewHomeView = viewHome;
    // Clicks go through DebouncingOnClickListener.doClick, not View.OnClickListener.onClick.
    viewHome.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // DebouncingOnClickListener drops a repeat tap that arrives before the previous click has
        // been handled, so quick double taps navigate once.
        target.goHomeFragment();
      }
    });
    View viewFiltro;
    viewFiltro = Utils.findRequiredView(view, R.id.cbFiltroParcelamento, "field 'cbFiltroParcelamento' and method 'filtrarEstabelecimentosQueParcelam'");
    target.cbFiltroParcelamento = Utils.castView(viewFiltro, R.id.cbFiltroParcelamento, "field 'cbFiltroParcelamento'", CheckBox.class);
    cbFiltroParcelamentoView = viewFiltro;
    ((CompoundButton) viewFiltro).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires on both checking and unchecking, and isChecked is not passed on, so the fragment
        // must read cbFiltroParcelamento's state to know which.
        target.filtrarEstabelecimentosQueParcelam();
      }
    });
    View viewFavoritos;
    // The favourites image has no fragment field, only a click method, so unbind has nothing to
    // null on the fragment for it.
    viewFavoritos = Utils.findRequiredView(view, R.id.imageViewFavoritos, "method 'goFavoritoFragment'");
    imageViewFavoritosView = viewFavoritos;
    viewFavoritos.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goFavoritoFragment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EstabelecimentoFragment target = this.target;
    // A second unbind throws here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are nulled first. The stored View fields still hold the same views, which
    // lets the listeners be removed below.
    target.spinnerCidade = null;
    target.spinnerEstado = null;
    target.spinnerSegmento = null;
    target.recyclerViewEstabelecimentos = null;
    target.imageViewHome = null;
    target.cbFiltroParcelamento = null;

    ((AdapterView<?>) cidadeSpinnerView).setOnItemSelectedListener(null);
    cidadeSpinnerView = null;
    ((AdapterView<?>) estadoSpinnerView).setOnItemSelectedListener(null);
    estadoSpinnerView = null;
    ((AdapterView<?>) segmentoSpinnerView).setOnItemSelectedListener(null);
    segmentoSpinnerView = null;
    imageViewHomeView.setOnClickListener(null);
    imageViewHomeView = null;
    ((CompoundButton) cbFiltroParcelamentoView).setOnCheckedChangeListener(null);
    cbFiltroParcelamentoView = null;
    imageViewFavoritosView.setOnClickListener(null);
    imageViewFavoritosView = null;
  }
}
