/*
 * Lets the user set a new password. Saripaar checks the two password fields when the submit button
 * calls validator.validate(). On success, Task shows a progress dialog and sends a
 * PortadorNovaSenha built from the presenter's login data and the first field. It then shows the
 * result in an AlertDialog and logs out after a success. Validation failures are reported per
 * field, and while resumed the fragment sets a presenter flag that onStop clears.
 */
package br.com.quarerel.app.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.MainActivity;
import br.com.quarerel.app.model.PortadorNovaSenha;
import br.com.quarerel.app.presenter.UsuarioPresenter;
import br.com.quarerel.app.util.UtilApp;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

public class RedefinirSenhaFragment extends Fragment implements Validator.ValidationListener {

    @BindView(R.id.txtTitulo)
    TextView txtTitulo;
    /**
     * Any six or more characters pass; an empty field gets the required-field message instead.
     */
    @NotEmpty(messageResId = R.string.campo_obrigatorio)
    @Password(min = 6, scheme = Password.Scheme.ANY, messageResId = R.string.tamanho_minimo_senha)
    @BindView(R.id.txtSenha1)
    EditText txtSenha1;
    /**
     * ConfirmPassword compares this field with the one annotated with Password, which is
     * txtSenha1.
     */
    @ConfirmPassword(messageResId = R.string.senhas_nao_conferem)
    @NotEmpty(messageResId = R.string.campo_obrigatorio)
    @BindView(R.id.txtSenha2)
    EditText txtSenha2;
    @BindView(R.id.btnRedefinirSenha)
    Button btnRedefinirSenha;
    private Validator validator;
    private UsuarioPresenter usuarioPresenter;

    /**
     * This method and submit carry no id here; the binding class attaches them to imageViewSair
     * and btnRedefinirSenha.
     */
    @OnClick
    public void goLoginActivity() {
        this.getActivity().onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redefinir_senha, container, false);
        ButterKnife.bind(this, view);
        // The Validator reads the annotated fields of this fragment, so it is built after
        // ButterKnife.bind has filled them.
        validator = new Validator(this);
        validator.setValidationListener(this);
        usuarioPresenter = UsuarioPresenter.getInstance();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is true from onResume until onStop.
        usuarioPresenter.setUsuarioLogadoHomeFragment(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        usuarioPresenter.setUsuarioLogadoHomeFragment(false);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());

            // Display error messages ;)
            switch (view.getClass().getName()) {
                case "android.support.v7.widget.AppCompatEditText":
                    ((AppCompatEditText) view).setError(message);
                    continue;
                case "android.support.v7.widget.AppCompatCheckBox":
                    ((AppCompatCheckBox) view).setError(message);
                    break;
                default:
                    break;
            }
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onValidationSucceeded() {
        new Task().execute();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The greeting is set only when the user has a portador; any exception leaves the
            // layout's title text as it is.
            if (usuarioPresenter.getUsuario().getPortador() != null) {
                txtTitulo.setText("Olá, " + UtilApp.getFirstLastName(usuarioPresenter.getUsuario().getPortador().getNome()));
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    @OnClick
    public void submit() {
        validator.validate();
    }

    public class Task extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            final PortadorNovaSenha portadorNovaSenha = new PortadorNovaSenha();
            // CPF and validador come from the presenter's login, so they must be set before this
            // screen submits.
            portadorNovaSenha.setCpf(usuarioPresenter.getLogin().getCpf());
            portadorNovaSenha.setValidador(usuarioPresenter.getLogin().getValidador());
            // Only the first field is sent; the second exists only to be validated against it.
            portadorNovaSenha.setNovaSenha(txtSenha1.getText().toString());

            // Without a connection nothing is sent and only the message is stored for
            // onPostExecute; the status flag is not changed here.
            if (UtilApp.isConnected(getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                usuarioPresenter.portadorNovaSenha(portadorNovaSenha);
            } else {
                usuarioPresenter.getLancamentos().setMsg(UtilApp.getString(R.string.falha_conexao));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The screen may have been left (or the device turned) while the request ran.
            if (getActivity() == null) {
                return;
            }
            ((MainActivity) getActivity()).dismissProgressDialog();

            // A true status shows the stored message as the title and logs out when OK is pressed.
            // A false status shows the message under an attention title. With no message at all,
            // only the progress dialog is closed.
            if (usuarioPresenter.getLancamentos().getStatus()) {

                new AlertDialog.Builder(getActivity())
                        .setTitle(usuarioPresenter.getLancamentos().getMsg())
                        .setMessage(R.string.hint_senha)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((MainActivity) getActivity()).logout();
                            }
                        })
                        .show();
            } else if (usuarioPresenter.getLancamentos().getMsg() != null) {

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.atention)
                        .setMessage(usuarioPresenter.getLancamentos().getMsg())
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the progress dialog is up before
            // the request starts.
            super.onPreExecute();
            ((MainActivity) getActivity()).showProgressDialog();
        }
    }
}
