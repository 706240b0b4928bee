package br.com.quarerel.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.lorvelio.mtv.MobileTokenVault;
import br.com.lorvelio.mtv.TokenInfo;
import br.com.lorvelio.mtv.VaultHarness;
import br.com.quarerel.app.App;
import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.MainActivity;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying with a virtual card (J17, J18): the vault at login, the cards in it, the QR code, the
 * merchant's payment at the TSP, the push and the receipt.
 */
public class PagamentoCartaoVirtualTest extends ComBackend {

    @Before
    public void comCofre() throws Exception {
        iniciarCofre();
    }

    /** Waits for the vault to open and taps the payment tile, waiting for the card list. */
    private ListaCartaoVirtualFragment abrirCartoes(MainActivity main) {
        esperar(App.getPureMtv()::isOpened);
        clicar(main, R.id.imageViewPagamento);
        esperar(() -> fragmento(main, R.id.flContent) instanceof ListaCartaoVirtualFragment
                && ((ListaCartaoVirtualFragment) fragmento(main, R.id.flContent)).listView.getAdapter() != null);
        return (ListaCartaoVirtualFragment) fragmento(main, R.id.flContent);
    }

    /** Taps the card at position and types the password; returns the password dialog. */
    private static Dialog pagarCom(ListaCartaoVirtualFragment lista, int posicao, String senha) {
        lista.listView.performItemClick(null, posicao, posicao);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtSenha)).setText(senha);
        dialog.findViewById(R.id.btnOk).performClick();
        idle();
        return dialog;
    }

    /** The text of the QR code drawn on the payment screen, as a merchant's reader takes it. */
    private static String qrNaTela(MainActivity main) {
        ImageView imagem = main.findViewById(R.id.customer_qrcode_payment);
        if (!(imagem.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) imagem.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    // the whole bitmap is the code: the reader's finder-pattern search misses about 1 in 130
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Pays with the second card and returns the QR code first shown. The TSP stand-in is held (its
     * lock) until then, so that the online QR code comes after the offline one is on screen.
     */
    private String qrOffline(MainActivity main) {
        ListaCartaoVirtualFragment lista = abrirCartoes(main);
        synchronized (cofre.tsp) {
            pagarCom(lista, 1, "1357");
            esperar(() -> fragmento(main, R.id.flContent) instanceof ProductQrCodePaymentFragment && qrNaTela(main) != null);
            return qrNaTela(main);
        }
    }

    @Test
    public void aposOLoginOCofreGuardaOsCartoesDoUsuarioESenhaVaziaERecusada() {
        MainActivity main = entrar(MARIA, "123456");
        ListaCartaoVirtualFragment lista = abrirCartoes(main);
        MobileTokenVault mtv = App.getPureMtv();
        assertTrue(cofre.tsp.isProvisioned(mtv.getMTokenVaultID()));
        assertEquals(UsuarioPresenter.getInstance().getCartoes(), mtv.getProductIDList());
        assertEquals(mtv.getProductIDList(), cofre.tsp.productsOf(mtv.getMTokenVaultID()));

        assertEquals(2, lista.listView.getCount());
        View linha = lista.listView.getAdapter().getView(1, null, lista.listView);
        assertEquals("606282******1002", texto(linha.findViewById(R.id.product_name)));
        assertEquals("Tipo: VALE ALIMENTAÇÃO", texto(linha.findViewById(R.id.product_type)));
        assertEquals(R.drawable.cartao_alimentacao,
                shadowOf(((ImageView) linha.findViewById(R.id.product_icon)).getDrawable()).getCreatedFromResId());

        Dialog dialog = pagarCom(lista, 0, "");
        assertEquals("Por favor, digite a senha do cartão e tente novamente!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(mtv.getPendingPushes().isEmpty());
    }

    /** Taps the payment tile and holds the card list's loading task until the list is laid out; returns it. */
    private static List<Runnable> abrirCartoesComATarefaRetida(MainActivity main) {
        List<Runnable> retidas = new ArrayList<>();
        main.findViewById(R.id.imageViewPagamento).performClick();
        ShadowPausedAsyncTask.overrideExecutor(retidas::add);
        esperar(() -> fragmento(main, R.id.flContent) instanceof ListaCartaoVirtualFragment
                && ((ListaCartaoVirtualFragment) fragmento(main, R.id.flContent)).listView.isLaidOut());
        ShadowPausedAsyncTask.overrideExecutor(null);
        return retidas;
    }

    @Test
    public void aListaVoltaComOsCartoesJaNoCofreMesmoSeOUsuarioSaiAntes() {
        MainActivity main = entrar(MARIA, "123456");
        abrirCartoes(main);
        main.onBackPressed();
        idle();

        // the cards are already in the vault when the list opens again
        List<Runnable> tarefa = abrirCartoesComATarefaRetida(main);
        ListaCartaoVirtualFragment lista = (ListaCartaoVirtualFragment) fragmento(main, R.id.flContent);
        tarefa.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        esperar(() -> lista.listView.getChildCount() == 2);
        assertEquals(lista, fragmento(main, R.id.flContent));
        main.onBackPressed();
        idle();

        // the user leaves the list before its task ends
        tarefa = abrirCartoesComATarefaRetida(main);
        main.onBackPressed();
        idle();
        tarefa.forEach(Runnable::run);
        idle();
        assertTrue(fragmento(main, R.id.flContent) instanceof HomeFragment);
    }

    @Test
    public void umCofreQueFicouDeOutraExecucaoAbreNoLogin() {
        // provisioned as MainActivity does, by a run whose process ended without onDestroy
        String id = VaultHarness.vaultIdOf(MARIA);
        App.provisionMobileTokenVaultNovo(id, "", MARIA, "<WALLET_PIN>", VaultHarness.EMAIL);
        esperar(() -> App.getPureMtv().isProvisioned(id));
        entrar(MARIA, "123456");
        esperar(App.getPureMtv()::isOpened);
        assertEquals(id, App.getPureMtv().getMTokenVaultID());
    }

    @Test
    public void oQrCodePagoPeloLojistaDaOComprovanteERecusaSemSaldo() throws Exception {
        MainActivity main = entrar(MARIA, "123456");
        String cartao = UsuarioPresenter.getInstance().getCartoes().get(1);
        String offline = qrOffline(main);
        assertEquals("606282******1002", texto(main.findViewById(R.id.product_name)));
        // the online QR code, with the token the TSP minted, replaces the offline one
        esperar(() -> !offline.equals(qrNaTela(main)));
        assertEquals(1, cofre.tsp.openTokensOf(App.getPureMtv().getMTokenVaultID(), cartao).size());

        JsonObject pago = cofre.tsp.payQrCode(qrNaTela(main), 1234, "Padaria Pão Quente", "00000000000191");
        esperar(() -> fragmento(main, R.id.flContent) instanceof ProductReceiptFragment);
        String hora = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(pago.get("timestamp").getAsLong()));
        assertEquals(hora, texto(main.findViewById(R.id.time)));
        assertEquals("Valor: R$ 12,34", texto(main.findViewById(R.id.tx_amount)));
        assertEquals("PAN: " + pago.get("masked_pan").getAsString(), texto(main.findViewById(R.id.pan)));
        assertEquals("NSU: " + pago.get("processor_tx_id").getAsString(), texto(main.findViewById(R.id.nsu)));
        assertEquals("Estabelecimento: Padaria Pão Quente", texto(main.findViewById(R.id.establishment)));
        assertEquals("Status: Aprovada", texto(main.findViewById(R.id.status)));

        clicar(main, R.id.btn_call_dialog);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Comprovantes/" + hora + ".png").length() > 0);
        assertTrue(fragmento(main, R.id.flContent) instanceof HomeFragment);

        // a second payment, beyond the card's balance, is declined
        cofre.tsp.payQrCode(qrOffline(main), 60000, "Padaria Pão Quente", "00000000000191");
        esperar(() -> fragmento(main, R.id.flContent) instanceof ProductReceiptFragment);
        assertEquals("Status: Saldo Insuficiente", texto(main.findViewById(R.id.status)));
        clicar(main, R.id.btn_call_dialog);

        // leaving from home ends the session
        clicar(main, R.id.imageViewSair);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void umQrCodeNaoPagoExpiraEOComprovanteDizIsso() {
        MainActivity main = entrar(MARIA, "123456");
        String cartao = UsuarioPresenter.getInstance().getCartoes().get(1);
        String offline = qrOffline(main);
        esperar(() -> !offline.equals(qrNaTela(main)));
        // the token as if shown 16 minutes ago and never paid: the push service expires it
        MobileTokenVault mtv = App.getPureMtv();
        mtv.removePendingPush(cartao, 1);
        mtv.addPendingPush(cartao, 1, System.currentTimeMillis() - 16 * 60 * 1000L, TokenInfo.TokenType.QRCODE, "quarerel", "VALE ALIMENTAÇÃO");
        esperar(() -> fragmento(main, R.id.flContent) instanceof ProductReceiptFragment);
        assertEquals("Status: QR Code expirado", texto(main.findViewById(R.id.status)));
        assertEquals("Valor: R$ 0,00", texto(main.findViewById(R.id.tx_amount)));
    }
}
