/*
 * Takes a loan proposal through the bank-data screen of CreditoActivity. The steps are: pick the
 * first standard option, accept the terms, fill in the phone, attach three documents (two through
 * the gallery and one through the camera), tap Contratar, then type the card password on the pad
 * the server deals. Gallery and camera results are faked with ShadowActivity.receiveResult over
 * JPEG bytes registered on the content resolver. The pad is driven by key labels, since its layout
 * changes per deal. One test records a contract and is then refused a second proposal. The other
 * walks the validation failures and three wrong passwords up to a blocked card.
 */
package br.com.quarerel.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import br.com.quarerel.app.ComCredito;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.AnexoProposta;
import br.com.quarerel.app.model.Proposta;
import br.com.quarerel.app.model.TipoAnexo;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class DadosBancariosEmprestimoFragmentTest extends ComCredito {

    private static final String EM_ANDAMENTO = "Você já possui uma proposta em andamento, aguarde a conclusão ou entre em contato com a Central de Atendimento (0800 000 0000).";

    /** Picks the first standard option and, agreeing to the terms, moves on to the bank data. */
    private void irParaDadosBancarios() {
        // simulacao waits for the rows of the standard simulation before the first one is tapped.
        tocar(simulacao(), 0);
        ((CheckBox) credito.findViewById(R.id.chk_concordo)).setChecked(true);
        clicar(credito, R.id.btnContratar);
        // the payroll record's bank data is filled in and locked
        esperar(() -> fragmento(credito, R.id.flContent) instanceof DadosBancariosEmprestimoFragment
                && !credito.findViewById(R.id.edtConta).isEnabled());
    }

    /**
     * Real JPEG bytes, so whatever the app does with the attached image has a valid picture to
     * read.
     */
    private static byte[] jpeg() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40x30 blank bitmap at quality 90 keeps the file tiny.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /** Two documents from the gallery, then the ID document from the camera, which writes the photo where the app asked. */
    private void anexarDocumentos() {
        // getNextStartedActivityForResult removes each entry, so this empty loop drains the
        // permission requests and leaves the queue for the attach buttons.
        while (shadowOf(credito).getNextStartedActivityForResult() != null) {
            // the permission requests the screen made on opening
        }
        // Each gallery button starts a picker. The test answers with a content URI made unique by
        // the button id, with bytes registered behind it.
        for (int botao : new int[]{R.id.btnComprovanteResidenciaArquivo, R.id.btnComprovanteRendaArquivo}) {
            clicar(credito, botao);
            Uri imagem = Uri.parse("content://media/external/images/media/" + botao);
            shadowOf(credito.getContentResolver()).registerInputStream(imagem, new ByteArrayInputStream(jpeg()));
            // The result must carry the Intent the activity started, so it reaches
            // onActivityResult with that request's code.
            shadowOf(credito).receiveResult(shadowOf(credito).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(imagem));
        }
        // Registers an activity that handles ACTION_IMAGE_CAPTURE in the default category, so the
        // capture Intent resolves to a camera.
        ShadowPackageManager pm = shadowOf(credito.getPackageManager());
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        pm.addActivityIfNotPresent(camera);
        IntentFilter captura = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captura.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, captura);
        clicar(credito, R.id.btnDocIdOficialFoto);
        ShadowActivity.IntentForResult foto = shadowOf(credito).getNextStartedActivityForResult();
        // The app names, in EXTRA_OUTPUT, the URI where the camera should write. The JPEG is
        // registered there and the result comes back with no data Intent, as with a camera that
        // wrote to that URI.
        Uri saida = foto.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(credito.getContentResolver()).registerInputStream(saida, new ByteArrayInputStream(jpeg()));
        shadowOf(credito).receiveResult(foto.intent, Activity.RESULT_OK, null);
        idle();
    }

    /** Waits for the card-password pad the server dealt and returns it. */
    private Dialog teclado() {
        // The pad is the showing dialog that has a btn1 key, which tells it apart from toasts and
        // alert dialogs.
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn1) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Presses, per PIN digit, the key labelled with it (or, for a wrong password, one without it) and confirms. */
    private void digitarSenha(Dialog teclado, String pin, boolean certa) {
        for (char digito : pin.toCharArray()) {
            for (int tecla : new int[]{R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5}) {
                Button b = teclado.findViewById(tecla);
                // The relational test binds first, so a key is pressed when "label has the digit"
                // equals certa. With certa true, that is the first key whose label contains the
                // digit. With certa false, it is the first key whose label lacks it. If no key
                // matches, that digit presses nothing.
                if (b.getText().toString().indexOf(digito) >= 0 == certa) {
                    b.performClick();
                    break;
                }
            }
        }
        teclado.findViewById(R.id.btnConfirmar).performClick();
        idle();
    }

    /** Phone, the three documents, Contratar and the card's password on the pad. */
    private void contratarComSenha() {
        ((EditText) credito.findViewById(R.id.edtTelefone)).setText("(92)99123-4567");
        anexarDocumentos();
        clicar(credito, R.id.btnContratar);
        // "2580" is typed as the right password.
        digitarSenha(teclado(), "2580", true);
    }

    @Test
    public void propostaComDocumentosESenhaGravaOContratoEUmaSegundaERecusada() {
        abrirCredito(MARIA, "123456");
        irParaDadosBancarios();
        contratarComSenha();

        // A successful contract replaces the bank data with ResultadoEmprestimoFragment.
        esperar(() -> fragmento(credito, R.id.flContent) instanceof ResultadoEmprestimoFragment);
        Proposta contrato = UsuarioPresenter.getInstance().getProposta();
        assertEquals(contrato.getCodigoBanco(), texto(R.id.tvNumeroContratoValor));
        assertTrue(contrato.getCodigoBanco().endsWith("000002"));
        assertEquals("EM ANÁLISE", contrato.getEsteiraProposta().getNome());
        // The attachment types saved for the contract must be exactly the three the screen
        // collected.
        Set<TipoAnexo> tipos = UsuarioPresenter.getInstance().listarAnexoProposta(contrato.getIdProposta()).stream()
                .map(AnexoProposta::getTipoAnexo).collect(Collectors.toSet());
        assertEquals(EnumSet.of(TipoAnexo.DOCUMENTO_IDENTIFICACAO, TipoAnexo.COMPROVANTE_RESIDENCIA, TipoAnexo.CONTRACHEQUE), tipos);

        // OK leaves the loan screens; a new proposal while this one is in analysis is refused
        clicar(credito, R.id.btnOK);
        assertTrue(credito.isFinishing());
        // The same MainActivity opens the loan screens again.
        abrirCreditoDe(main);
        irParaDadosBancarios();
        contratarComSenha();
        // The second proposal is turned away with the in-progress toast.
        esperarToast(EM_ANDAMENTO);
        // The client's proposal list holds two entries after that refusal.
        assertEquals(2, UsuarioPresenter.getInstance().listarPropostasCliente(MARIA).size());
    }

    @Test
    public void semConcordoSemCamposOuDocumentosESenhaErradaNaoContrata() {
        abrirCredito(MARIA, "123456");
        tocar(simulacao(), 0);
        clicar(credito, R.id.btnContratar);
        // Without the terms box checked, Contratar only shows a toast and stays on the
        // confirmation step.
        assertEquals(credito.getString(R.string.check_invalido_financiamento), ShadowToast.getTextOfLatestToast());
        assertTrue(fragmento(credito, R.id.flContent) instanceof ConfirmacaoEmprestimoFragment);
        // Back returns to the simulation, so irParaDadosBancarios can tap its first row again.
        credito.onBackPressed();
        idle();

        irParaDadosBancarios();
        clicar(credito, R.id.btnContratar);
        // An empty phone stops Contratar with a field error.
        assertEquals(credito.getString(R.string.campo_obrigatorio), ((EditText) credito.findViewById(R.id.edtTelefone)).getError().toString());
        ((EditText) credito.findViewById(R.id.edtTelefone)).setText("(92)99123-4567");
        clicar(credito, R.id.btnContratar);
        // With a phone but no attachments, the toast names the missing payslip.
        assertEquals("Falta anexar o contracheque!", ShadowToast.getTextOfLatestToast());
        // No pad was dealt, so the latest dialog has no btn1.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn1));

        // a wrong password is refused and a new pad dealt; the third blocks the card
        anexarDocumentos();
        clicar(credito, R.id.btnContratar);
        // Each wrong try shows the invalid-password toast. The toast is reset so the next wait
        // sees a fresh one, and the loop waits for a dialog other than the last pad.
        for (int tentativa = 1; tentativa <= 3; tentativa++) {
            Dialog teclado = teclado();
            digitarSenha(teclado, "2580", false);
            esperarToast("Erro: Senha inválida");
            ShadowToast.reset();
            esperar(() -> ShadowDialog.getLatestDialog() != teclado);
        }
        // After the third try, an AlertDialog reports the card as blocked.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(texto(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).startsWith("O seu cartão está bloqueado!"));
        // The failed tries added no proposal to the client's list.
        assertEquals(1, UsuarioPresenter.getInstance().listarPropostasCliente(MARIA).size());
    }
}
