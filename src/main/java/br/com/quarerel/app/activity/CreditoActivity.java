package br.com.quarerel.app.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.fragments.EmprestimoFragment;
import br.com.quarerel.app.presenter.UsuarioPresenter;

/**
 * Hosts the loan flow in flContent. Back navigation is driven by two presenter flags, not by the
 * fragment back stack.
 */
public class CreditoActivity extends AppCompatActivity {

    private EmprestimoFragment emprestimoFragment;
    private UsuarioPresenter usuarioPresenter;
    private ProgressDialog progressDialog;

    public void dismissProgressDialog() {
        this.progressDialog.dismiss();
    }

    /**
     * Needs onStart to have created progressDialog first. The layout is set after show() so it
     * replaces the content ProgressDialog installs when first shown.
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
     * A null tag keeps the transaction off the back stack, so Back will not return to the replaced
     * fragment.
     */
    public void goToFragment(Fragment targetFragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);//Animation

        fragmentTransaction.replace(R.id.flContent, targetFragment);
        if (tag != null) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credito);
    }

    @Override
    public void onStart() {
        super.onStart();

        App.setActivity(this);

        usuarioPresenter = UsuarioPresenter.getInstance();
        usuarioPresenter.setActivity(this);

        // Built once, on App.getActivity(), which was just set to this activity; a later onStart
        // keeps it, so a dialog shown before the activity stopped is the one dismissed after.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(App.getActivity());
        }
        new Task().execute();
    }

    public class Task extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Nothing to do off the main thread: the fragment work is in onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The fragment is created once per activity instance, on the main thread; a later
            // onStart keeps the one already shown. Once the activity has saved its state the
            // transaction would throw, so the next onStart adds it.
            if (emprestimoFragment == null && !getSupportFragmentManager().isStateSaved()) {
                emprestimoFragment = new EmprestimoFragment();
                goToFragment(emprestimoFragment, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back from layer 1 clears the credit state and leaves the activity. Back from layer 2
        // returns to a fresh loan fragment. Otherwise default behaviour applies.
        if (usuarioPresenter.getCamadaCredito_1()) {
            usuarioPresenter.setCamadaCredito_1(Boolean.FALSE);
            usuarioPresenter.setCamadaCredito_2(Boolean.FALSE);
            usuarioPresenter.setProposta(null);
            usuarioPresenter.setActivity(null);
            App.setActivity(null);
            finish();
        } else if (usuarioPresenter.getCamadaCredito_2()) {
            usuarioPresenter.setCamadaCredito_2(Boolean.FALSE);
            emprestimoFragment = new EmprestimoFragment();
            goToFragment(emprestimoFragment, null);
        } else {
            super.onBackPressed();
        }
    }
}
