/*
 * Connects LoginFragment to its inflated login layout. The constructor finds each required view by
 * id and stores it in the fragment's field. For five of those views it also installs a debounced
 * click listener that calls the matching fragment method. unbind clears every field and listener
 * so the fragment and its views stop referencing each other, and it may be called only once.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Views with listeners are kept here so unbind can detach them after the fragment's fields are
   * nulled.
   */
  private View viewSwitchLembrarCpf;

  private View viewTxtEsqueciMinhaSenha;

  private View viewBtnLogin;

  private View viewIvRedeCredenciada;

  private View viewIvSolicitarQuarerel;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups fail at bind time when the layout lacks the id or the view has a different
    // type, so a layout mismatch shows up immediately.
    target.txtNumeroVersao = Utils.findRequiredViewAsType(source, R.id.txtNumeroVersao, "field 'txtNumeroVersao'", TextView.class);
    target.txtcpf = Utils.findRequiredViewAsType(source, R.id.txtCpf, "field 'txtcpf'", EditText.class);
    target.txtsenha = Utils.findRequiredViewAsType(source, R.id.txtPassword, "field 'txtsenha'", EditText.class);
    // The description names both the field and the method, so an error for a missing view tells
    // what depends on it.
    view = Utils.findRequiredView(source, R.id.switchLembrarCpf, "field 'switchLembrarCpf' and method 'changeLembrarMe'");
    target.switchLembrarCpf = Utils.castView(view, R.id.switchLembrarCpf, "field 'switchLembrarCpf'", SwitchCompat.class);
    viewSwitchLembrarCpf = view;
    // The debounced listener ignores taps that follow too closely, which avoids calling the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.changeLembrarMe();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtEsqueciMinhaSenha, "field 'txtEsqueciMinhaSenha' and method 'forgotPassword'");
    target.txtEsqueciMinhaSenha = Utils.castView(view, R.id.txtEsqueciMinhaSenha, "field 'txtEsqueciMinhaSenha'", TextView.class);
    viewTxtEsqueciMinhaSenha = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.forgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'submit'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    viewBtnLogin = view;
    // Login taps go to submit, which either shows the update prompt or starts validation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRedeCredenciada, "field 'ivRedeCredenciada' and method 'goRedeCredenciadaFragment'");
    target.ivRedeCredenciada = Utils.castView(view, R.id.ivRedeCredenciada, "field 'ivRedeCredenciada'", ImageView.class);
    viewIvRedeCredenciada = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.goRedeCredenciadaFragment();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSolicitarQuarerel, "field 'ivSolicitarQuarerel' and method 'goSolicitarQuarerelFragment'");
    target.ivSolicitarQuarerel = Utils.castView(view, R.id.ivSolicitarQuarerel, "field 'ivSolicitarQuarerel'", ImageView.class);
    viewIvSolicitarQuarerel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.goSolicitarQuarerelFragment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNumeroVersao = null;
    target.txtcpf = null;
    target.txtsenha = null;
    target.switchLembrarCpf = null;
    target.txtEsqueciMinhaSenha = null;
    target.btnLogin = null;
    target.ivRedeCredenciada = null;
    target.ivSolicitarQuarerel = null;

    // Listeners are removed so the views no longer hold the fragment through the anonymous
    // classes.
    viewSwitchLembrarCpf.setOnClickListener(null);
    viewSwitchLembrarCpf = null;
    viewTxtEsqueciMinhaSenha.setOnClickListener(null);
    viewTxtEsqueciMinhaSenha = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewIvRedeCredenciada.setOnClickListener(null);
    viewIvRedeCredenciada = null;
    viewIvSolicitarQuarerel.setOnClickListener(null);
    viewIvSolicitarQuarerel = null;
  }
}
