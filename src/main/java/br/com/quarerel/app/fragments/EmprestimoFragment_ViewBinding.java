/*
 * Connects EmprestimoFragment's home icon, view pager and tab layout to views in a view tree, and
 * sends home-icon taps to goHomeFragment through a debouncing listener. unbind clears the three
 * fields and the listener, and throws if it is called again.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EmprestimoFragment_ViewBinding implements Unbinder {
  private EmprestimoFragment target;

  private View imageViewHomeView;

  @UiThread
  public EmprestimoFragment_ViewBinding(final EmprestimoFragment target, View source) {
    this.target = target;

    View view;
    // The home icon is both a field and a click target, so it is looked up once and reused for the
    // cast and for the listener.
    view = Utils.findRequiredView(source, R.id.imageViewHome, "field 'imageViewHome' and method 'goHomeFragment'");
    target.imageViewHome = Utils.castView(view, R.id.imageViewHome, "field 'imageViewHome'", ImageView.class);
    imageViewHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHomeFragment();
      }
    });
    target.vpFragments = Utils.findRequiredViewAsType(source, R.id.vpFragments, "field 'vpFragments'", ViewPager.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmprestimoFragment target = this.target;
    // Guards against a second unbind, after which target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewHome = null;
    target.vpFragments = null;
    target.tab_layout = null;

    imageViewHomeView.setOnClickListener(null);
    imageViewHomeView = null;
  }
}
