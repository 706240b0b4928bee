package br.com.quarerel.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lorvelio.mtv.MobileTokenVault;
import br.com.lorvelio.mtv.TokenInfo;
import br.com.lorvelio.mtv.services.PushNotificationService;
import br.com.quarerel.app.App;
import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.MainActivity;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubProxy;
import stubs.VaultStandIns;
import stubs.backend.Backend;
import unnamed.IdSuffix;

/**
 * Paying with a virtual card (J17, J18): the vault at login, the cards in it, the QR code, the
 * merchant's payment at the TSP, the push and the receipt.
 */
public class PagamentoCartaoVirtualTest extends ComBackend {

    private StubProxy proxy;
    private VaultStandIns tsp;

    /** The back end and the vault's stand-ins on one proxy; the vault's push service bindable. */
    @Before
    @Override
    public void iniciarBackend() throws Exception {
        esquecerReceptores();
        UsuarioPresenter.setInstance(null);
        proxy = new StubProxy();
        backend = new Backend(proxy);
        tsp = VaultStandIns.start(proxy);
        App app = (App) RuntimeEnvironment.getApplication();
        PushNotificationService service = Robolectric.setupService(PushNotificationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushNotificationService.class),
                service.onBind(new Intent(app, PushNotificationService.class)));
    }

    @After
    @Override
    public void pararBackend() throws Exception {
        esquecerReceptores();
        tsp.close();
        backend.close();
        proxy.close();
    }

    /** Drops the local receivers that the activities of other tests, never stopped, left registered. */
    private static void esquecerReceptores() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        Map<BroadcastReceiver, ?> receptores = ReflectionHelpers.getField(lbm, "mReceivers");
        for (BroadcastReceiver r : new ArrayList<>(receptores.keySet())) {
            lbm.unregisterReceiver(r);
        }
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
        shadowOf(Looper.getMainLooper()).idle();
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
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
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
        synchronized (tsp.tsp) {
            pagarCom(lista, 1, "1357");
            esperar(() -> fragmento(main, R.id.flContent) instanceof ProductQrCodePaymentFragment && qrNaTela(main) != null);
            return qrNaTela(main);
        }
    }

    private static String texto(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void aposOLoginOCofreGuardaOsCartoesDoUsuarioESenhaVaziaERecusada() {
        MainActivity main = entrar(MARIA, "123456");
        ListaCartaoVirtualFragment lista = abrirCartoes(main);
        MobileTokenVault mtv = App.getPureMtv();
        assertTrue(tsp.tsp.isProvisioned(mtv.getMTokenVaultID()));
        assertEquals(UsuarioPresenter.getInstance().getCartoes(), mtv.getProductIDList());
        assertEquals(mtv.getProductIDList(), tsp.tsp.productsOf(mtv.getMTokenVaultID()));

        assertEquals(2, lista.listView.getCount());
        View linha = lista.listView.getAdapter().getView(1, null, lista.listView);
        assertEquals("606282******1002", ((TextView) linha.findViewById(R.id.product_name)).getText().toString());
        assertEquals("Tipo: VALE ALIMENTAÇÃO", ((TextView) linha.findViewById(R.id.product_type)).getText().toString());
        assertEquals(R.drawable.cartao_alimentacao,
                shadowOf(((ImageView) linha.findViewById(R.id.product_icon)).getDrawable()).getCreatedFromResId());

        Dialog dialog = pagarCom(lista, 0, "");
        assertEquals("Por favor, digite a senha do cartão e tente novamente!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(mtv.getPendingPushes().isEmpty());
    }

    @Test
    public void umCofreQueFicouDeOutraExecucaoAbreNoLogin() {
        // provisioned as MainActivity does, by a run whose process ended without onDestroy
        String id = MARIA + "_" + IdSuffix.get();
        App.provisionMobileTokenVaultNovo(id, "", MARIA, "<WALLET_PIN>", "admin@company.example");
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
        assertEquals("606282******1002", texto(main, R.id.product_name));
        // the online QR code, with the token the TSP minted, replaces the offline one
        esperar(() -> !offline.equals(qrNaTela(main)));
        assertEquals(1, tsp.tsp.openTokensOf(App.getPureMtv().getMTokenVaultID(), cartao).size());

        JsonObject pago = tsp.tsp.payQrCode(qrNaTela(main), 1234, "Padaria Pão Quente", "00000000000191");
        esperar(() -> fragmento(main, R.id.flContent) instanceof ProductReceiptFragment);
        String hora = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(pago.get("timestamp").getAsLong()));
        assertEquals(hora, texto(main, R.id.time));
        assertEquals("Valor: R$ 12,34", texto(main, R.id.tx_amount));
        assertEquals("PAN: " + pago.get("masked_pan").getAsString(), texto(main, R.id.pan));
        assertEquals("NSU: " + pago.get("processor_tx_id").getAsString(), texto(main, R.id.nsu));
        assertEquals("Estabelecimento: Padaria Pão Quente", texto(main, R.id.establishment));
        assertEquals("Status: Aprovada", texto(main, R.id.status));

        clicar(main, R.id.btn_call_dialog);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Comprovantes/" + hora + ".png").length() > 0);
        assertTrue(fragmento(main, R.id.flContent) instanceof HomeFragment);

        // a second payment, beyond the card's balance, is declined
        tsp.tsp.payQrCode(qrOffline(main), 60000, "Padaria Pão Quente", "00000000000191");
        esperar(() -> fragmento(main, R.id.flContent) instanceof ProductReceiptFragment);
        assertEquals("Status: Saldo Insuficiente", texto(main, R.id.status));
        clicar(main, R.id.btn_call_dialog);

        // leaving from home ends the session
        clicar(main, R.id.imageViewSair);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
        assertEquals("Status: QR Code expirado", texto(main, R.id.status));
        assertEquals("Valor: R$ 0,00", texto(main, R.id.tx_amount));
    }
}
