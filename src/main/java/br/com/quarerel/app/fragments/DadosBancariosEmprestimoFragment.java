/*
 * Collects bank details and three document images for a loan proposal, confirms the holder's
 * password on an on-screen keypad, then sends the proposal and its attachments to the server. On
 * creation it fills the bank fields from server data when a record matches; otherwise the user
 * types them in. The request button runs Saripaar validation, and success starts a chain of
 * AsyncTasks (start password check, finish password check, save proposal) that pass data through
 * the shared UsuarioPresenter and the fields dadosPortadorSenha and dialogPassword. Camera and
 * gallery results come back through onActivityResult and are turned into JPEG byte arrays that are
 * uploaded later.
 */
package br.com.quarerel.app.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.CreditoActivity;
import br.com.quarerel.app.adapter.BancoSpinnerAdapter;
import br.com.quarerel.app.adapter.TipoContaSpinnerAdapter;
import br.com.quarerel.app.model.AnexoProposta;
import br.com.quarerel.app.model.DadosPortadorSenha;
import br.com.quarerel.app.model.EnumBanco;
import br.com.quarerel.app.model.EnumTipoConta;
import br.com.quarerel.app.model.EsteiraProposta;
import br.com.quarerel.app.model.FimValidacaoSenha;
import br.com.quarerel.app.model.Proposta;
import br.com.quarerel.app.model.Servidor;
import br.com.quarerel.app.model.TipoAnexo;
import br.com.quarerel.app.presenter.UsuarioPresenter;
import br.com.quarerel.app.util.FabricaMascara;
import br.com.quarerel.app.util.UtilApp;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Fragment that is also Saripaar's ValidationListener, so validator.validate() calls back into
 * onValidationSucceeded or onValidationFailed on this instance.
 */
public class DadosBancariosEmprestimoFragment extends Fragment implements Validator.ValidationListener {

    @BindView(R.id.edtAgencia)
    @NotEmpty(messageResId = R.string.campo_obrigatorio)
    AppCompatEditText edtAgencia;

    @BindView(R.id.edtConta)
    @NotEmpty(messageResId = R.string.campo_obrigatorio)
    AppCompatEditText edtConta;

    @BindView(R.id.edtDigito)
    @NotEmpty(messageResId = R.string.campo_obrigatorio)
    AppCompatEditText edtDigito;

    /**
     * Required by Saripaar, and onValidationSucceeded also requires its masked text to be exactly
     * 14 characters long.
     */
    @BindView(R.id.edtTelefone)
    @NotEmpty(messageResId = R.string.campo_obrigatorio)
    AppCompatEditText edtTelefone;

    /**
     * Holds EnumTipoConta items; an item with code 0 counts as no account type chosen.
     */
    @BindView(R.id.spnTipoConta)
    AppCompatSpinner spnTipoConta;

    /**
     * Holds EnumBanco items; an item with code 0 counts as no bank chosen, and the bank lookup
     * task may select and lock it.
     */
    @BindView(R.id.spnBanco)
    AppCompatSpinner spnBanco;

    /**
     * The three attachment labels turn red when their document is missing at submit time and teal
     * once an image is loaded.
     */
    @BindView(R.id.txtDocIdOficial)
    TextView txtDocIdOficial;

    @BindView(R.id.txtComprovanteResidencia)
    TextView txtComprovanteResidencia;

    @BindView(R.id.txtComprovanteRenda)
    TextView txtComprovanteRenda;
    @BindView(R.id.imageViewHome)
    ImageView imageViewHome;

    /**
     * MIME filter for the gallery pickers, so only image content is offered.
     */
    static final String TYPE_IMAGE = "image/*";
    /**
     * The three has* flags are reset to FALSE in onCreateView and set to TRUE only by the matching
     * popular* method after an image has been decoded and encoded without an exception.
     */
    private Boolean hasComprovanteRenda;
    private Boolean hasComprovanteResidencia;
    private Boolean hasDocumento;
    UsuarioPresenter usuarioPresenter;
    /**
     * JPEG bytes built by onImageAvailable; TaskSalvarProposta uploads them as the identity
     * document, proof of residence and payslip attachments.
     */
    private byte[] imgDocumento;
    private byte[] imgComprovanteResidencia;
    private byte[] imgComprovanteRenda;
    private Drawable background;
    /**
     * Holds the most recently decoded bitmap; onImageAvailable replaces it with the 800x600 scaled
     * copy.
     */
    private Bitmap imageBitmap;
    private Validator validator;
    /**
     * MediaStore entry that the camera writes into. The three capture methods share this one
     * field, so only the most recently started capture can be read back in obterResult.
     */
    Uri imageUri;
    /**
     * Capture requests use odd codes (1, 3, 5) and file picks use even codes (2, 4, 6);
     * obterResult routes each code to the document it belongs to.
     */
    static final int REQUEST_DOC_CAPTURE = 1;
    static final int REQUEST_RENDA_CAPTURE = 3;
    static final int REQUEST_RESIDENCIA_CAPTURE = 5;
    static final int REQUEST_DOC_FILE = 2;
    static final int REQUEST_RENDA_FILE = 4;
    static final int REQUEST_RESIDENCIA_FILE = 6;
    static final String IMAGE = "Image";
    /**
     * Written by TaskInicioValidacaoSenha and read by the keypad listeners and
     * TaskFimValidacaoSenha, so a new start task replaces the token and pad used by the next
     * confirmation.
     */
    DadosPortadorSenha dadosPortadorSenha;
    /**
     * The keypad dialog, kept in a field so TaskFimValidacaoSenha can dismiss it after the check
     * ends.
     */
    Dialog dialogPassword;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            obterResult(requestCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated and bound by ButterKnife before any @BindView field,
        // including those used by the Validator and the adapters below, is touched.
        View view = inflater.inflate(R.layout.fragment_dados_bancarios, container, false);
        ButterKnife.bind(this, view);
        validator = new Validator(this);
        validator.setValidationListener(this);
        // On API 23 and above the storage and camera permissions are asked for up front, before
        // the user taps any capture button.
        if (shouldAskPermissions()) {
            askPermissions();
        }
        usuarioPresenter = UsuarioPresenter.getInstance();
        // Flags start FALSE on every view creation, so images loaded for a previous view do not
        // count as attached.
        hasComprovanteRenda = Boolean.FALSE;
        hasComprovanteResidencia = Boolean.FALSE;
        hasDocumento = Boolean.FALSE;
        // The adapters are set before the lookup task starts, because its onPostExecute selects
        // spinner positions.
        this.spnBanco.setAdapter(new BancoSpinnerAdapter(EnumBanco.getListEnumBanco()));
        this.spnTipoConta.setAdapter(new TipoContaSpinnerAdapter(EnumTipoConta.getListTipoConta()));
        // The CELULAR mask rewrites the phone text as it is typed; the 14-character check in
        // onValidationSucceeded runs on this masked text.
        edtTelefone.addTextChangedListener(FabricaMascara.CELULAR(edtTelefone));
        // Runs the bank lookup off the main thread; the progress dialog stays open until its
        // onPostExecute.
        TaskConsultarDadosBancarios taskConsultarDadosBancarios = new TaskConsultarDadosBancarios();
        taskConsultarDadosBancarios.execute();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        usuarioPresenter.setCamadaCredito_1(false);
        usuarioPresenter.setCamadaCredito_2(false);
    }

    /**
     * Tints the view's existing background with white using SRC_ATOP, then sets it back on the
     * view.
     */
    private void changeBackground(View view) {
        Drawable bg = view.getBackground();
        bg.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // setBackground exists from API 16 (JELLY_BEAN); below that setBackgroundDrawable is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(bg);
        } else {
            view.setBackgroundDrawable(bg);
        }
    }

    /**
     * Shows a plain alert with one neutral OK button that only dismisses it.
     */
    private void exibirMensagem(String titulo, String mensagem) {

        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
                getContext()).create();

        alertDialog.setTitle(titulo);
        alertDialog.setMessage(mensagem);

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onValidationSucceeded() {
        // Every condition must hold, e.g. all three images loaded, a 14-character phone, a bank
        // with code 341 and an account type with code 1 starts the task, while a 13-character
        // phone blocks it.
        if (hasComprovanteResidencia && hasComprovanteRenda && hasDocumento
                && edtTelefone.getText().toString().length() == 14 &&
                ((EnumBanco) spnBanco.getSelectedItem()).getCodigo() != 0
                && ((EnumTipoConta) spnTipoConta.getSelectedItem()).getCodigo() != 0) {
            TaskInicioValidacaoSenha taskInicioValidacaoSenha = new TaskInicioValidacaoSenha();
            taskInicioValidacaoSenha.execute();
        } else {
            // Each missing item gets its own toast, so several toasts can queue up at once;
            // missing documents also turn their labels red.
            if (((EnumBanco) spnBanco.getSelectedItem()).getCodigo() == 0) {
                Toast.makeText(getContext(), "Falta selecionar o banco!", Toast.LENGTH_LONG).show();
            }
            if (((EnumTipoConta) spnTipoConta.getSelectedItem()).getCodigo() == 0) {
                Toast.makeText(getContext(), "Falta selecionar o tipo de conta!", Toast.LENGTH_LONG).show();
            }
            if (edtTelefone.getText().toString().length() != 14) {
                Toast.makeText(getContext(), "Número de telefone inválido!", Toast.LENGTH_LONG).show();
            }
            if (!hasComprovanteResidencia) {
                txtComprovanteResidencia.setTextColor(Color.RED);
                Toast.makeText(getContext(), "Falta anexar comprovante de residência!", Toast.LENGTH_LONG).show();
            }
            if (!hasDocumento) {
                txtDocIdOficial.setTextColor(Color.RED);
                Toast.makeText(getContext(), "Falta anexar o documento de identificação!", Toast.LENGTH_LONG).show();
            }
            if (!hasComprovanteRenda) {
                txtComprovanteRenda.setTextColor(Color.RED);
                Toast.makeText(getContext(), "Falta anexar o contracheque!", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());
            // The match is on the exact runtime class name, so a subclass of either widget falls
            // through to the toast alone.
            switch (view.getClass().getName()) {
                case "android.support.v7.widget.AppCompatEditText":
                    AppCompatEditText appCompatEditText = (AppCompatEditText) view;
                    appCompatEditText.setError(message);
                    // Edit text errors are shown only on the field itself
                    continue;
                case "android.support.v7.widget.AppCompatCheckBox":
                    AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) view;
                    appCompatCheckBox.setError(message);
                    break;
            }
            // Display error message
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @OnClick
    public void goHomeFragment() {
        this.usuarioPresenter.getActivity().onBackPressed();

    }

    @OnClick
    public void takeFotoDocIdOficial() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, IMAGE);
            values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.camera));
            // The inserted URI is stored in imageUri because a camera called with EXTRA_OUTPUT
            // writes the photo there instead of returning it in the result intent.
            imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // With no camera app available nothing is started and no error is shown.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_DOC_CAPTURE);
            }
        } catch (Exception e) {
            // Any failure while preparing the capture, such as a missing permission, is logged and
            // shown with the no-camera-permission message.
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), String.valueOf(e));
            exibirMensagem(App.getAppContext().getText(R.string.titulo_mensagem_alerta).toString(), App.getAppContext().getText(R.string.corpo_mensagem_sem_permissao_camera).toString());
        }
    }

    @OnClick
    public void takeFotoComprovanteRenda() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, IMAGE);
            values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.camera));
            imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_RENDA_CAPTURE);
            }
        } catch (Exception e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), String.valueOf(e));
            exibirMensagem(App.getAppContext().getText(R.string.titulo_mensagem_alerta).toString(), App.getAppContext().getText(R.string.corpo_mensagem_sem_permissao_camera).toString());
        }
    }

    @OnClick
    public void selecionarArquivoDocumento() {
        Intent getIntent = new Intent();
        getIntent.setType(TYPE_IMAGE);
        getIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(getIntent, "Selecione uma imagem"), REQUEST_DOC_FILE);
    }

    @OnClick
    public void selecionarArquivoContraCheque() {
        Intent getIntent = new Intent();
        getIntent.setType(TYPE_IMAGE);
        getIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(getIntent, "Selecione uma imagem"), REQUEST_RENDA_FILE);
    }

    @OnClick
    public void selecionarArquivo() {
        Intent getIntent = new Intent();
        getIntent.setType(TYPE_IMAGE);
        getIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(getIntent, App.getAppContext().getString(R.string.selecione_imagem)), REQUEST_RESIDENCIA_FILE);
    }

    /**
     * Sends each result to the popular* method for its document. Capture codes read the shared
     * imageUri and file codes read intent.getData(); any other code is ignored.
     */
    private void obterResult(int requestCode, Intent intent) {
        switch (requestCode) {
            // Capture results use imageUri because the photo was written there, not into the
            // result intent.
            case REQUEST_RESIDENCIA_CAPTURE:
                popularComprovanteResidencia(imageUri);
                break;
            case REQUEST_RENDA_CAPTURE:
                popularComprovanteRenda(imageUri);
                break;
            case REQUEST_DOC_CAPTURE:
                popularDocumento(imageUri);
                break;
            // Gallery results carry the chosen content URI in the result intent.
            case REQUEST_RENDA_FILE:
                popularComprovanteRenda(intent.getData());
                break;
            case REQUEST_RESIDENCIA_FILE:
                popularComprovanteResidencia(intent.getData());
                break;
            case REQUEST_DOC_FILE:
                popularDocumento(intent.getData());
                break;
        }
    }

    /**
     * Scales the bitmap to 800x600, encodes it as JPEG at quality 100 into memory and into a cache
     * file, deletes the MediaStore entry held in imageUri, and returns the in-memory bytes.
     */
    private byte[] onImageAvailable(Bitmap bitmap) {
        imageBitmap = bitmap;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // The temp directory lives under the app cache and is created on first use.
        String tempDirPath = getActivity().getCacheDir().toString() + "/.avancardapp/temp/";

        File tempDir = new File(tempDirPath);

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        String pathname = tempDirPath + IMAGE + ".jpg";
        File file = new File(pathname);
        // Any previous Image.jpg is deleted first, because every document writes to the same file
        // name.
        if (file.exists()) {
            boolean deleted = file.delete();
            Log.i("quarerel", (deleted ? "file Deleted :" : "file not Deleted :") + pathname);
        }
        try {
            // The size is fixed at 800x600 whatever the source shape, so a 3000x4000 photo is
            // stretched to 800 wide and 600 high.
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 800, 600, true);
            // The same bitmap is encoded twice at quality 100: first to the memory stream, whose
            // bytes are returned even if the cache file below cannot be written, then to that file.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            FileOutputStream out = new FileOutputStream(pathname);
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // The camera's MediaStore entry is removed once its pixels are held in memory, so
            // captures do not stay in the user's gallery.
            if (imageUri != null) {
                boolean deleted = getActivity().getContentResolver().delete(imageUri, null, null) > 0;
                Log.i("Quarerel", (deleted ? "file Deleted :" : "file not Deleted :") + imageUri.getPath());
            }
        } catch (IOException e) {
            Log.e("quarerel", String.valueOf(e));
        }
        // An IOException from the file write is only logged; the bytes already in the memory
        // stream are still returned.
        return stream.toByteArray();
    }

    /**
     * Decodes the image at the URI through the content resolver, converts it with onImageAvailable
     * and marks the income proof as attached.
     */
    private void popularComprovanteRenda(Uri uri) {
        try {
            imageBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
            // The flag is set only after decoding and conversion return, so an exception leaves
            // the document counted as missing and only logs the error.
            imgComprovanteRenda = onImageAvailable(imageBitmap);
            hasComprovanteRenda = Boolean.TRUE;
            txtComprovanteRenda.setTextColor(Color.parseColor("#00b0a0"));
        } catch (Exception e) {
            Log.e("quarerel", String.valueOf(e));
        }
    }

    /**
     * Same as popularComprovanteRenda, for the proof of residence.
     */
    private void popularComprovanteResidencia(Uri uri) {
        try {
            imageBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
            imgComprovanteResidencia = onImageAvailable(imageBitmap);
            hasComprovanteResidencia = Boolean.TRUE;
            txtComprovanteResidencia.setTextColor(Color.parseColor("#00b0a0"));
        } catch (Exception e) {
            Log.e("quarerel", String.valueOf(e));
        }
    }

    /**
     * Same as popularComprovanteRenda, for the identity document.
     */
    private void popularDocumento(Uri uri) {
        try {
            imageBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
            imgDocumento = onImageAvailable(imageBitmap);
            hasDocumento = Boolean.TRUE;
            txtDocIdOficial.setTextColor(Color.parseColor("#00b0a0"));
        } catch (Exception e) {
            Log.e("quarerel", String.valueOf(e));
        }
    }

    @OnClick
    public void dispatchTakePictureIntent() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, IMAGE);
            values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.camera));
            imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_RESIDENCIA_CAPTURE);
            }
        } catch (Exception e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), String.valueOf(e));
            exibirMensagem(App.getAppContext().getText(R.string.titulo_mensagem_alerta).toString(), App.getAppContext().getText(R.string.corpo_mensagem_sem_permissao_camera).toString());
        }
    }

    /**
     * True from API 23 (Marshmallow) on, where dangerous permissions must be requested at run
     * time.
     */
    protected boolean shouldAskPermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void askPermissions() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    @OnClick
    public void solicitar() {
        validator.validate();
    }

    /**
     * Looks up the client's payroll records by CPF and, when one qualifies, copies its bank,
     * branch, account and digit into the presenter's proposal, then fills and locks the form.
     */
    public class TaskConsultarDadosBancarios extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((CreditoActivity) getActivity()).showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread because identificarServidor is a blocking call through
            // the presenter.
            List<Servidor> servidores = usuarioPresenter.identificarServidor(usuarioPresenter.getProposta().getCpfCliente());
            for (Servidor item : servidores) {
                // The first record with a non-null convenio CNPJ is used, and only while the
                // proposal's convenio CNPJ equals the fixed value; the loop stops after that
                // record.
                if (item.getCnpjConvenio() != null && usuarioPresenter.getProposta().getConvenio().getCnpj().equals("04365326000173")) {//Prefeitura de Manaus
                    usuarioPresenter.getProposta().setBanco(Integer.parseInt(item.getBanco()));
                    // A branch such as "1234-5" keeps only the part before the hyphen, giving
                    // 1234; without a hyphen the whole text is parsed.
                    if (item.getAgencia().contains("-")) {
                        String[] partes = item.getAgencia().split("-");
                        usuarioPresenter.getProposta().setAgencia(Integer.parseInt(partes[0]));
                    } else {
                        usuarioPresenter.getProposta().setAgencia(Integer.parseInt(item.getAgencia()));
                    }
                    // The account must contain a hyphen: "12345-6" gives account 12345 and digit
                    // 6.
                    String[] partes = item.getConta().split("-");
                    usuarioPresenter.getProposta().setConta(Integer.parseInt(partes[0]));
                    usuarioPresenter.getProposta().setDigitoConta(Integer.parseInt(partes[1]));
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The screen may have gone (its activity destroyed) while the task ran.
            if (!isAdded()) {
                return;
            }
            // A non-null bank means the proposal already has bank data, usually set by
            // doInBackground; the bank spinner is then selected and locked.
            if (usuarioPresenter.getProposta().getBanco() != null) {
                Integer posicaoBanco = EnumBanco.getPosition(usuarioPresenter.getProposta().getBanco());
                spnBanco.setSelection(posicaoBanco);
                spnBanco.setEnabled(false);

                // The account type is forced to the item at position 1 but is not locked.
                spnTipoConta.setSelection(1);

                // Branch and account show the text returned by getPropriedadeCriptografada.
                // TaskSalvarProposta skips parsing any field text containing "*", so the
                // proposal's own values are kept there.
                edtAgencia.setText(usuarioPresenter.getProposta().getPropriedadeCriptografada(String.valueOf(usuarioPresenter.getProposta().getAgencia())));
                edtAgencia.setEnabled(false);

                edtConta.setText(usuarioPresenter.getProposta().getPropriedadeCriptografada(String.valueOf(usuarioPresenter.getProposta().getConta())));
                edtConta.setEnabled(false);

                edtDigito.setText(String.valueOf(usuarioPresenter.getProposta().getDigitoConta()));
                edtDigito.setEnabled(false);

                exibirMensagem("Informação", "O processo de financiamento para servidores da Prefeitura de Manaus está configurado para depositar o crédito na conta bancária vinculada à Folha de Pagamento.");
            }else {
                // Only editable fields get the white tint; the phone is tinted in both branches.
                changeBackground(edtAgencia);
                changeBackground(edtConta);
                changeBackground(edtDigito);
            }
            changeBackground(edtTelefone);
            ((CreditoActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * Saves the proposal with the form data and uploads the three images, opening the result
     * screen on success or returning a message for a toast.
     */
    public class TaskSalvarProposta extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((CreditoActivity) getActivity()).showProgressDialog();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String resultado = "";
            // Without a connection nothing is sent and the connection-failure string is returned.
            if (UtilApp.isConnected(getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                try {
                    Boolean isIncluirProposta = Boolean.TRUE;
                    List<Proposta> propostaList = usuarioPresenter.getPropostasUsuario();
                    // Any existing proposal at stage 1, 2 or 3 blocks a new one; e.g. a proposal
                    // at stage 2 makes the task return the "proposal in progress" message.
                    for (Proposta itemProposta : propostaList) {
                        if (itemProposta.getEsteiraProposta().getIdEsteiraProposta()==1
                                || itemProposta.getEsteiraProposta().getIdEsteiraProposta()==2
                                || itemProposta.getEsteiraProposta().getIdEsteiraProposta()==3) {
                            isIncluirProposta = false;
                            break;
                        }
                    }
                    if (isIncluirProposta) {
                        // Bank and account type come from the spinners even when the lookup task
                        // locked them.
                        usuarioPresenter.getProposta().setBanco(((EnumBanco) spnBanco.getSelectedItem()).getCodigo());
                        usuarioPresenter.getProposta().setIdTipoConta(((EnumTipoConta) spnTipoConta.getSelectedItem()).getCodigo());
                        // A "*" in the text means the field shows the displayed value, not the
                        // number, so the proposal keeps the value it already has.
                        if (!edtAgencia.getText().toString().contains("*")) {
                            usuarioPresenter.getProposta().setAgencia(Integer.parseInt(edtAgencia.getText().toString()));
                        }
                        if (!edtConta.getText().toString().contains("*")) {
                            usuarioPresenter.getProposta().setConta(Integer.parseInt(edtConta.getText().toString()));
                        }
                        usuarioPresenter.getProposta().setDigitoConta(Integer.parseInt(edtDigito.getText().toString()));
                        usuarioPresenter.getProposta().setTelefone1(edtTelefone.getText().toString());
                        // The client's limit is taken from the presenter's available installment
                        // amount at save time.
                        usuarioPresenter.getProposta().setValorLimiteCliente(usuarioPresenter.getLimiteParcelaDisponivel());
                        // New proposals are put on stage 2 of the pipeline.
                        usuarioPresenter.getProposta().setEsteiraProposta(new EsteiraProposta(2L));
                        // The server's returned proposal replaces the presenter's copy, so the
                        // attachments below link to the saved proposal.
                        Proposta proposta = usuarioPresenter.incluirProposta(usuarioPresenter.getProposta());
                        usuarioPresenter.setProposta(proposta);

                        // An empty observacao is taken as success; otherwise its text is returned
                        // as the message and no attachment is sent.
                        if (usuarioPresenter.getProposta().getObservacao().isEmpty()) {
                            Boolean erroAdicionarAnexo = Boolean.FALSE;
                            // All three uploads are tried even if one fails, and any single
                            // failure produces the attachment failure message.
                            if (!usuarioPresenter.incluirAnexo(new AnexoProposta("Comprovante de residência", "comprovante_residencia.jpeg", "image/jpeg", imgComprovanteResidencia, new Date(), TipoAnexo.COMPROVANTE_RESIDENCIA, usuarioPresenter.getProposta()))) {
                                erroAdicionarAnexo = Boolean.TRUE;
                            }
                            if (!usuarioPresenter.incluirAnexo(new AnexoProposta("Contracheque", "contracheque.jpeg", "image/jpeg", imgComprovanteRenda, new Date(), TipoAnexo.CONTRACHEQUE, usuarioPresenter.getProposta()))) {
                                erroAdicionarAnexo = Boolean.TRUE;
                            }
                            if (!usuarioPresenter.incluirAnexo(new AnexoProposta("Documento", "documento.jpeg", "image/jpeg", imgDocumento, new Date(), TipoAnexo.DOCUMENTO_IDENTIFICACAO, usuarioPresenter.getProposta()))) {
                                erroAdicionarAnexo = Boolean.TRUE;
                            }
                            // publishProgress moves navigation onto the main thread through
                            // onProgressUpdate, leaving the result empty.
                            if (!erroAdicionarAnexo) {
                                publishProgress();
                            } else {
                                resultado = "Falha ao anexar documentos, consulte os seus financiamentos e tente enviar os documentos novamente!";
                            }
                        } else {
                            resultado = usuarioPresenter.getProposta().getObservacao();
                        }
                    } else {
                        resultado = "Você já possui uma proposta em andamento, aguarde a conclusão ou entre em contato com a Central de Atendimento (0800 000 0000).";
                    }
                } catch (Exception e) {
                    resultado = "Falha ao salvar a proposta no sistema!";
                }
            } else {
                resultado = UtilApp.getString(R.string.falha_conexao);
            }
            return resultado;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // The proposal and its documents are saved: the result screen opens, on the main
            // thread, if this screen is still there.
            if (isAdded()) {
                ((CreditoActivity) getActivity()).goToFragment(new ResultadoEmprestimoFragment(), null);
            }
        }

        @Override
        protected void onPostExecute(String resultado) {
            super.onPostExecute(resultado);
            // The screen may have gone (its activity destroyed) while the task ran.
            if (!isAdded()) {
                return;
            }
            // An empty result means the result screen was opened, so no toast is shown.
            if (!resultado.isEmpty()) {
                Toast.makeText(getContext(), resultado, Toast.LENGTH_LONG).show();
            }
            ((CreditoActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * Asks the server to start the card password check and, when it succeeds, shows a keypad
     * dialog whose keys come from the server's pad.
     */
    public class TaskInicioValidacaoSenha extends AsyncTask <Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            // Offline, a local object with status FALSE and the connection-failure message stands
            // in for the server answer, so onPostExecute shows it in an alert.
            if (UtilApp.isConnected(getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                dadosPortadorSenha = usuarioPresenter.inicioValidacaoSenha();
            }
            else{
                dadosPortadorSenha = new DadosPortadorSenha();
                dadosPortadorSenha.setStatus(Boolean.FALSE);
                dadosPortadorSenha.setMsg(UtilApp.getString(R.string.falha_conexao));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The screen may have gone (its activity destroyed) while the task ran.
            if (!isAdded()) {
                return;
            }
            // The keypad needs at least five entries in the pad's button list, read at indexes 0
            // to 4.
            if (dadosPortadorSenha.getStatus()) {
                dialogPassword = new Dialog(getActivity());
                dialogPassword.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogPassword.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogPassword.setContentView(R.layout.layout_senha_cartao);

                // The dialog has five key buttons, a delete image button, cancel and confirm.
                final EditText txtSenha = dialogPassword.findViewById(R.id.txtSenha);
                final Button btnTecla1 = dialogPassword.findViewById(R.id.btn1);
                final Button btnTecla2 = dialogPassword.findViewById(R.id.btn2);
                final Button btnTecla3 = dialogPassword.findViewById(R.id.btn3);
                final Button btnTecla4 = dialogPassword.findViewById(R.id.btn4);
                final Button btnTecla5 = dialogPassword.findViewById(R.id.btn5);
                final ImageButton btnApagar = dialogPassword.findViewById(R.id.btn6);
                final Button btnCancelar = dialogPassword.findViewById(R.id.btnCancelar);
                final Button btnConfirmar = dialogPassword.findViewById(R.id.btnConfirmar);

                // The password field is disabled, so it can only change through the keypad buttons
                // below.
                txtSenha.setEnabled(false);

                // Each key is labelled with its C1 and C2 values joined by " - ", e.g. C1 1 and C2
                // 2 give "1 - 2".
                btnTecla1.setText(dadosPortadorSenha.getResultadoPortadorSenha().getPad().getButtons().get(0).getC1() + " - " + dadosPortadorSenha.getResultadoPortadorSenha().getPad().getButtons().get(0).getC2());
                btnTecla2.setText(dadosPortadorSenha.getResultadoPortadorSenha().getPad().getButtons().get(1).getC1() + " - " + dadosPortadorSenha.getResultadoPortadorSenha().getPad().getButtons().get(1).getC2());
                btnTecla3.setText(dadosPortadorSenha.getResultadoPortadorSenha().getPad().getButtons().get(2).getC1() + " - " + dadosPortadorSenha.getResultadoPortadorSenha().getPad().getButtons().get(2).getC2());
                btnTecla4.setText(dadosPortadorSenha.getResultadoPortadorSenha().getPad().getButtons().get(3).getC1() + " - " + dadosPortadorSenha.getResultadoPortadorSenha().getPad().getButtons().get(3).getC2());
                btnTecla5.setText(dadosPortadorSenha.getResultadoPortadorSenha().getPad().getButtons().get(4).getC1() + " - " + dadosPortadorSenha.getResultadoPortadorSenha().getPad().getButtons().get(4).getC2());

                btnTecla1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap appends the key's C0 value, not its label, to the typed text, so
                        // the sequence sent on confirm is made of C0 values.
                        txtSenha.setText(txtSenha.getText().toString() + dadosPortadorSenha.getResultadoPortadorSenha().getPad().getButtons().get(0).getC0());
                    }
                });
                btnTecla2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtSenha.setText(txtSenha.getText().toString() + dadosPortadorSenha.getResultadoPortadorSenha().getPad().getButtons().get(1).getC0());
                    }
                });
                btnTecla3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtSenha.setText(txtSenha.getText().toString() + dadosPortadorSenha.getResultadoPortadorSenha().getPad().getButtons().get(2).getC0());
                    }
                });
                btnTecla4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtSenha.setText(txtSenha.getText().toString() + dadosPortadorSenha.getResultadoPortadorSenha().getPad().getButtons().get(3).getC0());
                    }
                });
                btnTecla5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtSenha.setText(txtSenha.getText().toString() + dadosPortadorSenha.getResultadoPortadorSenha().getPad().getButtons().get(4).getC0());
                    }
                });

                btnApagar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete removes the last appended character and does nothing on an empty
                        // field.
                        if (txtSenha.getText().toString().length() > 0) {
                            txtSenha.setText(txtSenha.getText().toString().substring(0, txtSenha.getText().toString().length() - 1));
                        }
                    }
                });

                btnCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogPassword.dismiss();
                    }
                });

                btnConfirmar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm sends the typed text with the token and pad check from the same
                        // dadosPortadorSenha that built this keypad.
                        TaskFimValidacaoSenha taskFimValidacaoSenha = new TaskFimValidacaoSenha(txtSenha.getText().toString());
                        taskFimValidacaoSenha.execute();
                    }
                });

                dialogPassword.show();
            }
            else{
                // The OK listener is empty; the dialog closes on its own when the button is
                // pressed.
                new android.support.v7.app.AlertDialog.Builder(getActivity())
                        .setTitle(R.string.atention)
                        .setMessage(dadosPortadorSenha.getMsg())
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            // Do nothing, but close the dialog
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }

        }
    }

    /**
     * Sends the typed sequence with the token and pad check from dadosPortadorSenha to finish the
     * password check, then either saves the proposal or restarts the check.
     */
    public class TaskFimValidacaoSenha extends AsyncTask<Void, Void, Void> {
        String senha;
        DadosPortadorSenha resultado;
        public TaskFimValidacaoSenha(String senha) {
            this.senha = senha;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (UtilApp.isConnected(getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                // Offline, a local result with status FALSE and the connection-failure message is
                // used, which leads to the restart branch.
                resultado = usuarioPresenter.fimValidacaoSenha(new FimValidacaoSenha(dadosPortadorSenha.getResultadoPortadorSenha().getToken(), dadosPortadorSenha.getResultadoPortadorSenha().getPad().getCheck(), this.senha));
            }
            else{
                resultado = new DadosPortadorSenha();
                resultado.setStatus(Boolean.FALSE);
                resultado.setMsg(UtilApp.getString(R.string.falha_conexao));
            }
           return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The screen may have gone (its activity destroyed) while the task ran.
            if (!isAdded()) {
                return;
            }
            // On success the keypad closes and the proposal is saved.
            if (resultado.getStatus()) {
                dialogPassword.dismiss();

                TaskSalvarProposta taskSalvarProposta = new TaskSalvarProposta();
                taskSalvarProposta.execute();
            } else {
                // On failure the keypad closes, the error is toasted and a fresh start task runs,
                // which asks the server for a new token and pad and builds a new dialog.
                dialogPassword.dismiss();
                Toast.makeText(App.getAppContext(), "Erro: " + resultado.getMsg(), Toast.LENGTH_LONG).show();
                TaskInicioValidacaoSenha taskInicioValidacaoSenha = new TaskInicioValidacaoSenha();
                taskInicioValidacaoSenha.execute();
            }

        }
    }

}
