/*
 * Connects ProductQrCodePaymentFragment to its layout. The constructor finds the home image and
 * the QR image by id, fills the fragment's fields, and sends home-image taps to goHomeFragment.
 * unbind may run only once; it clears both fields and detaches the listener.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProductQrCodePaymentFragment_ViewBinding implements Unbinder {
  private ProductQrCodePaymentFragment target;

  private View viewImageViewHome;

  @UiThread
  public ProductQrCodePaymentFragment_ViewBinding(final ProductQrCodePaymentFragment target,
      View source) {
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
    // The QR image has no listener, so only the home view is kept for unbind.
    target.qrCodePayment = Utils.findRequiredViewAsType(source, R.id.customer_qrcode_payment, "field 'qrCodePayment'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductQrCodePaymentFragment target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewHome = null;
    target.qrCodePayment = null;

    viewImageViewHome.setOnClickListener(null);
    viewImageViewHome = null;
  }
}
