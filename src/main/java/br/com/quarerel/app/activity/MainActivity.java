/*
 * Runs the post-login main screen and the token-vault lifecycle for the logged-in user. onStart
 * registers a receiver for vault broadcasts, records the activity in App and the presenter, and
 * derives the vault id from the user's CPF. It then shows either the password-reset fragment or,
 * on the first start, the HomeFragment together with Task. Task provisions the vault in the
 * background and fills the presenter's user data from card-holder, server and agreement lookups.
 * When the provision broadcast succeeds, the receiver opens the vault. onDestroy closes and
 * decommissions the vault, and logout resets the presenter before finishing.
 */
package br.com.quarerel.app.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import br.com.lorvelio.mtv.MobileTokenVault;
import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.fragments.HomeFragment;
import br.com.quarerel.app.fragments.RedefinirSenhaFragment;
import br.com.quarerel.app.model.CartaoPortador;
import br.com.quarerel.app.model.DadosPortador;
import br.com.quarerel.app.model.Lancamentos;
import br.com.quarerel.app.model.Servidor;
import br.com.quarerel.app.presenter.UsuarioPresenter;
import br.com.quarerel.app.util.IdSuffix;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private HomeFragment homeFragment;
    private UsuarioPresenter usuarioPresenter;
    private ProgressDialog progressDialog;

    private String tokenVaultId = "";
    private String cellNumber = "";
    private String userId = "";
    private String eMail = "admin@company.example";
    private String walletPIN = "";

    @Override
    public void onBackPressed() {
        // Only while the home screen marks the user as logged in does Back ask for confirmation;
        // Yes logs out, and No just closes the dialog.
        if (usuarioPresenter.getUsuarioLogadoHomeFragment()) {
            // Ask if the user wants to leave
            new AlertDialog.Builder(this).setTitle(R.string.atention).setMessage(R.string.hint_exit)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    }).setNegativeButton(R.string.no, null).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Prepends zeros until the length is reached, for example ("1234", 8) gives "00001234"; a
     * value already that long or longer comes back unchanged.
     */
    public String adicionarZeroEsquerda(String valor, int tamanho) {
        String valorFinal = valor;
        while (valorFinal.length() < tamanho) {
            valorFinal = "0" + valorFinal;
        }
        return valorFinal;
    }

    /**
     * Clears the user, the statement, the cards and the limits held by the singleton presenter, so
     * that the next login starts empty, then drops both activity references and finishes.
     */
    public void logout() {
        usuarioPresenter.setUsuario(null);
        usuarioPresenter.setSessaoUsuarioExpirada(Boolean.FALSE);
        usuarioPresenter.setLancamentos(new Lancamentos());
        usuarioPresenter.setCartaoQuarerelAdiantamento(null);
        usuarioPresenter.setLimiteParcelaDisponivel(null);
        usuarioPresenter.setCartoesQuarerelAdiantamento(new ArrayList<CartaoPortador>());
        usuarioPresenter.setActivity(null);
        App.setActivity(null);
        finish();
    }

    public void dismissProgressDialog() {
        // The null check covers an onStart that failed before the dialog was built and went on to
        // logout.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog() {
        progressDialog.setCancelable(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.loading_dialog);

    }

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
        setContentView(R.layout.fragment_main_tab);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is removed before the vault is closed and decommissioned, so no later
        // broadcast reaches this destroyed activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(vaultReceiver);
        App.getPureMtv().close();
        // Uses the id built in onStart, so the vault for this user is removed with the activity
        // and the next session provisions it again.
        App.getPureMtv().decommission(tokenVaultId);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Any failure here, such as a missing login or user in the presenter, ends in logout
        // instead of a half-built screen.
        try {

            // The same receiver is registered once per action, so onReceive gets both provision
            // and open results. Taken off first, so that a restart does not register it twice.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(vaultReceiver);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(vaultReceiver, new IntentFilter(MobileTokenVault.ACTION_PROVISION));
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(vaultReceiver, new IntentFilter(MobileTokenVault.ACTION_OPEN));

            App.setActivity(this);

            usuarioPresenter = UsuarioPresenter.getInstance();
            usuarioPresenter.setActivity(this);

            // Made once: a restart while the loading runs keeps the dialog that the loading closes.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(App.getActivity());
            }

            userId = usuarioPresenter.getLogin().getCpf();
            // The vault id combines the CPF and a suffix; for example, CPF "123" with suffix "x"
            // gives "123_x". Task and the receiver both reuse it.
            tokenVaultId = userId + "_" + IdSuffix.get();
            walletPIN = "<WALLET_PIN>";

            // When a password change is required, only the reset fragment is shown, and Task does
            // not run, so the vault is not provisioned here.
            if (usuarioPresenter.getUsuario().getAlterarSenha()) {
                RedefinirSenhaFragment fragment = new RedefinirSenhaFragment();
                goToFragment(fragment, null);
            } else {
                // homeFragment is null only on the first start; execute runs onPreExecute at once
                // on this thread, so the dialog is up before the fragment is committed.
                if (homeFragment == null) {
                    new Task().execute();
                    homeFragment = new HomeFragment();
                    goToFragment(homeFragment, null);
                }
            }
        } catch (Exception e) {
            logout();
        }
    }

    public class Task extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The vault must be initialised with this activity before provisioning; an id that is
            // already provisioned is opened directly, and otherwise opening waits for the
            // ACTION_PROVISION broadcast.
            App.initTokenVault(MainActivity.this);
            App.provisionMobileTokenVaultNovo(tokenVaultId, cellNumber, userId, walletPIN, eMail);

            DadosPortador dadosPortador = usuarioPresenter.identificarPortador(userId);
            if (dadosPortador.getStatus()) {
                // Keeps the highest card credit limit; for cards of 500, 1200 and 800 the result
                // is 1200. Because it starts at 0.0, it stays 0.0 when there are no cards or only
                // negative limits.
                Double vlLimiteCredito = 0.0;
                for (CartaoPortador cartao : dadosPortador.getResultadoPortador().getCartoesPortador()) {
                    if (vlLimiteCredito > cartao.getValorLimiteCredito()) {
                        continue;
                    }
                    vlLimiteCredito = cartao.getValorLimiteCredito();
                }


                List<Servidor> servidores = usuarioPresenter.identificarServidor(userId);
                if (servidores.size() > 0) {
                    // Only the first server record is used: its dataNascimento becomes the user's
                    // next expected top-up date.
                    usuarioPresenter.getUsuario().setDtPrevistaProximaRecarga(servidores.get(0).getDataNascimento());
                    Boolean clienteIncluido = false;
                    // A card whose agreement lookup returns an id sets the user's CPF, the
                    // zero-padded registration and the instalment limit, and it is added to the
                    // advance cards when limiteFinanciamento is at least 30. A successful
                    // incluirCliente keeps that complemento. A card without an agreement clears
                    // the complemento only while no client has been included, but a card with an
                    // agreement whose inclusion fails always clears it.
                    for (CartaoPortador cartao : dadosPortador.getResultadoPortador().getCartoesPortador()) {
                        if (usuarioPresenter.identificarConvenio(cartao.getCnpjConvenio(), "APP").getIdConvenio() != null) {
                            if (cartao.getLimiteFinanciamento() >= 30) {
                                usuarioPresenter.getCartoesQuarerelAdiantamento().add(cartao);
                            }
                            usuarioPresenter.getUsuario().getPortador().setCpf(dadosPortador.getResultadoPortador().getCpfPortador());
                            usuarioPresenter.getUsuario().getPortador().setComplemento(adicionarZeroEsquerda(cartao.getMatricula(), 8));
                            // The instalment limit is ten times the highest credit limit, so 1200
                            // gives 12000.
                            usuarioPresenter.getUsuario().setVlLimiteParcelado(vlLimiteCredito * 10);
                            if (usuarioPresenter.incluirCliente(usuarioPresenter.getUsuario())) {
                                clienteIncluido = true;
                                continue;
                            }
                        } else {
                            if (clienteIncluido) {
                                continue;
                            }
                        }
                        usuarioPresenter.getUsuario().getPortador().setComplemento(null);
                    }// for
                } else {
                    usuarioPresenter.getUsuario().getPortador().setComplemento(null);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // The dialog closes only after all the lookups have finished.
            dismissProgressDialog();
        }
    }

    BroadcastReceiver vaultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Only a success result is acted on; a failed provision or open is ignored here.
            int resultCode = bundle.getInt(MobileTokenVault.PARAM_RESULT_CODE);
            bundle.getString(MobileTokenVault.PARAM_MESSAGE);
            if (resultCode == MobileTokenVault.RESULT_SUCCESS) {
                if (intent.getAction().equals(MobileTokenVault.ACTION_PROVISION)) {
                    ((App) getApplication()).openMobileTokenVault(tokenVaultId, walletPIN);
                }
                if (intent.getAction().equals(MobileTokenVault.ACTION_OPEN)) {
                    getApplication();
                }
            }
        }
    };
}
