/*
 * Runs the login screen: it inflates the layout, binds views, masks the CPF field, and compares
 * the installed build with the store build from UsuarioPresenter to decide whether login must wait
 * behind an update prompt. A login tap either shows that prompt again or runs the Saripaar
 * validator. On success, the inner Task saves or forgets the CPF in shared preferences, logs in
 * through the presenter when online, and then opens MainActivity or shows the presenter's message.
 * The remember-CPF switch, onStart and Task share salvarCpf, and the presenter singleton carries
 * both the version-block flag and the login result between calls.
 */
package br.com.quarerel.app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.LoginActivity;
import br.com.quarerel.app.activity.MainActivity;
import br.com.quarerel.app.model.Usuario;
import br.com.quarerel.app.model.VersaoApp;
import br.com.quarerel.app.presenter.UsuarioPresenter;
import br.com.quarerel.app.util.FabricaMascara;
import br.com.quarerel.app.util.SharedPreferencesUtil;
import br.com.quarerel.app.util.UtilApp;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.Date;
import java.util.List;

public class LoginFragment extends Fragment implements Validator.ValidationListener{


    /**
     * Saripaar rejects an empty CPF or password before any login is attempted, and the failures
     * come back through onValidationFailed.
     */
    @NotEmpty(messageResId = R.string.campo_obrigatorio) @BindView(R.id.txtCpf) EditText txtcpf;

    @NotEmpty(messageResId = R.string.campo_obrigatorio) @BindView(R.id.txtPassword) EditText txtsenha;

    @BindView(R.id.btnLogin) Button btnLogin;

    @BindView(R.id.switchLembrarCpf) SwitchCompat switchLembrarCpf;

    @BindView(R.id.txtEsqueciMinhaSenha) TextView txtEsqueciMinhaSenha;

    @BindView(R.id.txtNumeroVersao) TextView txtNumeroVersao;

    @BindView(R.id.ivRedeCredenciada) ImageView ivRedeCredenciada;

    @BindView(R.id.ivSolicitarQuarerel) ImageView ivSolicitarQuarerel;

    private Validator validator;

    private UsuarioPresenter usuarioPresenter;

    /**
     * Whether the CPF is remembered: onStart loads it from preferences, the switch changes it, and
     * Task writes it back.
     */
    private Boolean salvarCpf = false;

    private Drawable background;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        usuarioPresenter = UsuarioPresenter.getInstance();

        ButterKnife.bind(this, view);

        validator = new Validator(this);
        // validate() reports its outcome here: onValidationSucceeded starts the login Task, and
        // onValidationFailed marks the failing fields.
        validator.setValidationListener(this);

        final Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/futura_bk_bt.ttf");
        txtcpf.setTypeface(font);
        txtsenha.setTypeface(font);
        // The FabricaMascara formatter reformats the CPF as it is typed, and Task later strips the
        // dots and dash.
        txtcpf.addTextChangedListener(FabricaMascara.CPF(txtcpf));

        VersaoApp versaoApp = usuarioPresenter.verificarVersaoAppLoja();

        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            txtNumeroVersao.setText("v." + packageInfo.versionName);

            Date agora = new Date();

            // Update is forced only when the store code is higher and the store's notification
            // date has passed. For example, store code 12 against installed 11 blocks login once
            // the date is reached, while 11 against 11 never does.
            if(versaoApp.getCodigo() > packageInfo.versionCode && agora.after(versaoApp.getDataNotificacao())){
                // The flag lives in the presenter, so submit keeps showing the prompt instead of
                // validating.
                usuarioPresenter.setControleVersao(true);
                exibirMensagemNovaVersaoApp();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restores the remember-CPF choice; the saved CPF is filled in only when that choice is
        // on.
        salvarCpf = SharedPreferencesUtil.readBoolean(getContext(), "CPF_Save");
        switchLembrarCpf.setChecked(salvarCpf);

        if (salvarCpf)
            txtcpf.setText(SharedPreferencesUtil.readString(getContext(), "CPF"));

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());

            // Matching uses the exact runtime class name. An edit text gets an inline error only,
            // a check box gets an inline error plus a toast, and any other view class, including
            // subclasses of these two, gets only the toast.
            switch (view.getClass().getName()){
                case "android.support.v7.widget.AppCompatEditText":
                    ((AppCompatEditText) view).setError(message);
                    // edit texts show the error inline only, without a toast
                    continue;
                case "android.support.v7.widget.AppCompatCheckBox":
                    ((AppCompatCheckBox) view).setError(message);
                    break;
                default:
            }

            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Saving preferences and the login call both run off the UI thread in Task.
        new Task().execute();
    }

    @OnClick
    public void submit(){
        Log.i(App.getAppContext().getText(R.string.app_name).toString(), App.getAppContext().getText(R.string.botao_entrar_pressionado).toString());
        // Once a newer version is flagged, login stays blocked and the update dialog appears again
        // instead of validation.
        if(usuarioPresenter.getControleVersao())
            exibirMensagemNovaVersaoApp();
        else
            validator.validate();
    }

    @OnClick
    public void changeLembrarMe(){
        Log.i(App.getAppContext().getText(R.string.app_name).toString(), App.getAppContext().getText(R.string.componente_salvar_cpf_acionado).toString());
        // Only the in-memory flag changes here; it reaches preferences when Task runs after a
        // successful validation.
        salvarCpf = switchLembrarCpf.isChecked();
    }

    @OnClick
    public void forgotPassword(){
        exibirMensagemEsqueciMinhaSenha();
    }

    @OnClick
    public void goRedeCredenciadaFragment(){
        // Opens the accredited-network screen through the host with the tag loginFragment. The
        // cast requires the fragment to be hosted by LoginActivity.
        Log.i(App.getAppContext().getText(R.string.app_name).toString(), App.getAppContext().getText(R.string.botao_rede_credenciada_pressionado).toString());
        ((LoginActivity)getActivity()).goToFragment(new EstabelecimentoFragment(),  "loginFragment");
    }

    @OnClick
    public void goSolicitarQuarerelFragment(){
        // Same LoginActivity navigation as above, but to the card request screen.
        Log.i(App.getAppContext().getText(R.string.app_name).toString(), App.getAppContext().getText(R.string.botao_solicitar_quarerel_pressionado).toString());
        ((LoginActivity)getActivity()).goToFragment(new SolicitarCartaoFragment(), "loginFragment");
    }

    public void exibirMensagemEsqueciMinhaSenha(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // The dialog is not cancelable, so it closes only through its OK button.
        alertDialog.setCancelable(false)
                .setMessage(R.string.msg_esqueci_minha_senha)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void exibirMensagemNovaVersaoApp(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // The dialog is not cancelable and its only button opens the store listing; submit reopens
        // it on every later tap.
        alertDialog.setCancelable(false)
                .setTitle(R.string.nova_versao)
                .setMessage(R.string.hint_carregando_cartes)
                .setPositiveButton(R.string.atualizar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Tries the store app's market URI first; if no activity can handle
                            // it, the catch opens the same listing over HTTPS.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=br.com.quarerel.app")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.com.quarerel.app")));
                        }
                    }
                }).show();
    }

    /**
     * Runs one login attempt: the progress dialog shows on the UI thread, preferences and the
     * network call run in the background, and the result is handled back on the UI thread.
     */
    public class Task extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((LoginActivity)getActivity()).showProgressDialog();
        }

        protected Void doInBackground(Void... params) {
            // The CPF is stored or deleted before the connectivity check, so the remember choice
            // is saved even when offline.
            if (salvarCpf) {
                SharedPreferencesUtil.writeString(getContext(), "CPF", txtcpf.getText().toString());
            } else {
                SharedPreferencesUtil.delete(getContext(), "CPF");
            }

            SharedPreferencesUtil.writeBoolean(getContext(), "CPF_Save", salvarCpf);

            if(UtilApp.isConnected(getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                // The presenter receives digits only: a masked entry such as 123.456.789-00
                // becomes 12345678900.
                String cpf =  txtcpf.getText().toString().replace(".", "").replace("-","");
                usuarioPresenter.login(cpf, txtsenha.getText().toString());
            }else{
                // When offline, a new Usuario carrying only the connection-failure message
                // replaces the presenter's user, so onPostExecute's error branch can show it.
                usuarioPresenter.setUsuario(new Usuario());
                usuarioPresenter.getUsuario().setMsg(UtilApp.getString(R.string.falha_conexao));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The screen may have been left (or the device turned) while the login ran.
            if (getActivity() == null) {
                return;
            }

            ((LoginActivity)getActivity()).dismissProgressDialog();

            // The presenter's user holds the login outcome. On success the fields are cleared
            // before MainActivity opens, so the credentials are not left on screen.
            if (usuarioPresenter.getUsuario().getStatus()) {
                txtcpf.setText("");
                txtsenha.setText("");
                startActivity(new Intent(getContext(), MainActivity.class));
            }
            else{
                // Otherwise the presenter's message is shown, prefixed with Erro.
                Toast.makeText(getContext(), "Erro: " + usuarioPresenter.getUsuario().getMsg(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
