/*
 * Connects ListaCartaoVirtualFragment to its inflated layout. The constructor finds the home image
 * and the product list by id, stores them in the fragment's fields, and sends home-image taps to
 * goHomeFragment. unbind undoes all of this. The constructor must run before the fragment uses
 * those fields, and unbind may run only once.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ListaCartaoVirtualFragment_ViewBinding implements Unbinder {
  private ListaCartaoVirtualFragment target;

  private View viewImageViewHome;

  @UiThread
  public ListaCartaoVirtualFragment_ViewBinding(final ListaCartaoVirtualFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imageViewHome, "field 'imageViewHome' and method 'goHomeFragment'");
    target.imageViewHome = Utils.castView(view, R.id.imageViewHome, "field 'imageViewHome'", ImageView.class);
    viewImageViewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.goHomeFragment();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_products, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListaCartaoVirtualFragment target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewHome = null;
    target.listView = null;

    // Removing the listener lets the view drop its reference to the fragment.
    viewImageViewHome.setOnClickListener(null);
    viewImageViewHome = null;
  }
}
