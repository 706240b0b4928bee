/*
 * Connects RedefinirSenhaFragment to its layout. The constructor fills its four view fields by id
 * and attaches click listeners that call submit and goLoginActivity, and unbind reverses all of
 * it. The two clickable views are kept in fields of their own so unbind can remove their
 * listeners.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RedefinirSenhaFragment_ViewBinding implements Unbinder {
  private RedefinirSenhaFragment target;

  private View btnRedefinirSenhaView;

  private View imageViewSairView;

  @UiThread
  public RedefinirSenhaFragment_ViewBinding(RedefinirSenhaFragment target, View source) {
    this.target = target;

    target.txtTitulo = Utils.findRequiredViewAsType(source, R.id.txtTitulo, "field 'txtTitulo'", TextView.class);
    target.txtSenha1 = Utils.findRequiredViewAsType(source, R.id.txtSenha1, "field 'txtSenha1'", EditText.class);
    target.txtSenha2 = Utils.findRequiredViewAsType(source, R.id.txtSenha2, "field 'txtSenha2'", EditText.class);
    View view;
    // The button is looked up once and serves both as a field and as the click source for submit.
    // The text names both in the error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.btnRedefinirSenha, "field 'btnRedefinirSenha' and method 'submit'");
    target.btnRedefinirSenha = Utils.castView(view, R.id.btnRedefinirSenha, "field 'btnRedefinirSenha'", Button.class);
    btnRedefinirSenhaView = view;
    // DebouncingOnClickListener drops clicks that follow the first one in quick succession, so a
    // rapid double tap does not start validation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit();
      }
    });
    // imageViewSair has no field in the fragment, only a click method, so it is held just in
    // imageViewSairView.
    view = Utils.findRequiredView(source, R.id.imageViewSair, "method 'goLoginActivity'");
    imageViewSairView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goLoginActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RedefinirSenhaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitulo = null;
    target.txtSenha1 = null;
    target.txtSenha2 = null;
    target.btnRedefinirSenha = null;

    // Clearing the listeners means the views no longer hold callbacks into the fragment after
    // unbind.
    btnRedefinirSenhaView.setOnClickListener(null);
    btnRedefinirSenhaView = null;
    imageViewSairView.setOnClickListener(null);
    imageViewSairView = null;
  }
}
