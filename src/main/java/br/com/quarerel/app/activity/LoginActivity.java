/*
 * Hosts the login screen. On every start it registers itself as the current activity in App and in
 * the shared UsuarioPresenter, and it creates a new progress dialog bound to that activity. Only
 * on the first start of an instance does it place a LoginFragment in the flLogin container. Other
 * code drives the non-cancellable loading overlay through showProgressDialog and
 * dismissProgressDialog.
 */
package br.com.quarerel.app.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.fragments.LoginFragment;
import br.com.quarerel.app.presenter.UsuarioPresenter;
import br.com.quarerel.app.util.UtilApp;

public class LoginActivity extends AppCompatActivity {

    private LoginFragment loginFragment;
    private UsuarioPresenter usuarioPresenter;
    private ProgressDialog progressDialog;

    public void dismissProgressDialog() {
        this.progressDialog.dismiss();
    }

    /**
     * The transparent background and loading layout are applied after show() on every call, so a
     * dialog that is already showing also receives them.
     */
    public void showProgressDialog() {
        this.progressDialog.setCancelable(false);
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
        this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.progressDialog.setContentView(R.layout.loading_dialog);

    }

    /**
     * replace swaps out whatever is in flLogin; with a tag, Back restores the previous fragment,
     * and with null, Back leaves the activity.
     */
    public void goToFragment(Fragment targetFragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);//Animation
        fragmentTransaction.replace(R.id.flLogin, targetFragment);
        if (tag != null) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void onStart() {
        super.onStart();

        App.setActivity(this);
        usuarioPresenter = UsuarioPresenter.getInstance();
        usuarioPresenter.setActivity(this);
        // A new dialog is created on each start, bound to the activity that was just stored in
        // App.
        progressDialog = new ProgressDialog(App.getActivity());
        // The fragment is created once per instance; later starts keep the fragment already shown
        // instead of stacking another.
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
            goToFragment(loginFragment, null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i(UtilApp.getString(R.string.app_name), "LoginActivity: " + App.getActivity().toString() + ", " + usuarioPresenter.getActivity().toString());
    }
}
