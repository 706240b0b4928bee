package br.com.quarerel.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.lorvelio.jiemvapplet.HceInterface;
import br.com.lorvelio.mtv.services.PushNotificationService;
import br.com.quarerel.app.activity.LoginActivity;
import br.com.quarerel.app.activity.MainActivity;
import br.com.quarerel.app.dao.DaoSession;
import br.com.quarerel.app.presenter.EstabelecimentosPresenter;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import butterknife.internal.DebouncingOnClickListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubProxy;
import stubs.VaultStandIns;
import stubs.backend.Backend;

/**
 * Shared setup of the tests that run the app against the back-end stand-in: the app as a new
 * process, a fresh stand-in and proxy per test (with the token vault's stand-ins when a test asks),
 * and the steps the app takes to reach its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ComBackend {

    protected static final String MARIA = "52998224725";
    protected static final String JOAO = "11144477735";
    protected static final String ANA = "39053344705";

    protected StubProxy proxy;
    protected Backend backend;
    /** The token vault's stand-ins (TSP and SQS) on the same proxy, once iniciarCofre() started them. */
    protected VaultStandIns cofre;

    @Before
    public void iniciarBackend() throws Exception {
        novoProcesso();
        proxy = new StubProxy();
        backend = new Backend(proxy);
    }

    protected void iniciarCofre() throws Exception {
        cofre = VaultStandIns.start(proxy);
    }

    @After
    public void pararBackend() throws Exception {
        try (StubProxy p = proxy; Backend b = backend; VaultStandIns c = cofre) {
            // closes what was started (null is skipped), the vault's stand-ins first and the proxy last
        }
    }

    /**
     * The app as a new process has it. Robolectric runs the test classes of one configuration in
     * one sandbox (one class loader), so static state outlives the test that set it: ButterKnife's
     * shared click debounce (left off when a click's re-enable post is dropped at a test's end), the
     * presenters' singletons (holding an earlier test's session), the receivers that earlier tests
     * registered with the LocalBroadcastManager (their activities are never destroyed), and the HCE
     * library's registered products and pay mode. Also makes the vault's push service bindable, as
     * the manifest declares it.
     */
    public static void novoProcesso() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        UsuarioPresenter.setInstance(null);
        ReflectionHelpers.setStaticField(EstabelecimentosPresenter.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
        Map<BroadcastReceiver, ?> receptores = ReflectionHelpers.getField(lbm, "mReceivers");
        for (BroadcastReceiver r : new ArrayList<>(receptores.keySet())) {
            lbm.unregisterReceiver(r);
        }
        ReflectionHelpers.<Set<?>>getStaticField(HceInterface.class, "products").clear();
        ReflectionHelpers.setStaticField(HceInterface.class, "payModeProductId", null);
        PushNotificationService service = Robolectric.setupService(PushNotificationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushNotificationService.class),
                service.onBind(new Intent(app, PushNotificationService.class)));
    }

    public static DaoSession sessao() {
        return ((App) RuntimeEnvironment.getApplication()).getDaoSession();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background tasks run on their threads. */
    public static void esperar(BooleanSupplier condicao) {
        for (int i = 0; i < 1000 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
        assertTrue("condição não atingida", condicao.getAsBoolean());
    }

    public static void esperarToast(String texto) {
        esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the view and lets the main looper run. */
    public static void clicar(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Chooses the spinner's item at that position and lets the main looper run. */
    public static void escolher(Activity activity, int spinner, int posicao) {
        ((Spinner) activity.findViewById(spinner)).setSelection(posicao);
        idle();
    }

    /** The text of a TextView (of an activity, a dialog or a row). */
    public static String texto(View view) {
        return ((TextView) view).getText().toString();
    }

    public static Fragment fragmento(AppCompatActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** The row of a list at that position, laid out as on screen. */
    public static View linha(RecyclerView lista, int posicao) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    /**
     * Does the action, with the background tasks it starts held back; then runs them, leaves the
     * fragment in that container (Back where it was stacked, else taken off its activity as turning
     * the device does, while the request runs) and lets the main looper deliver their results.
     */
    public static void sairDuranteATarefa(AppCompatActivity activity, int container, Runnable acao) {
        List<Runnable> tarefas = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tarefas::add);
        acao.run();
        esperar(() -> !tarefas.isEmpty());
        ShadowPausedAsyncTask.overrideExecutor(null);
        tarefas.forEach(Runnable::run);
        if (!activity.getSupportFragmentManager().popBackStackImmediate()) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragmento(activity, container)).commitNow();
        }
        idle();
    }

    public static LoginActivity abrirLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types CPF and password on the login screen and taps Entrar. */
    protected static void digitarLogin(LoginActivity login, String cpf, String senha) {
        ((EditText) login.findViewById(R.id.txtCpf)).setText(cpf);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(senha);
        clicar(login, R.id.btnLogin);
    }

    /** The activity the given one started, waiting for it. */
    protected static Intent proxima(Activity activity) {
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in from the login screen and opens the MainActivity the login starts, waiting for its loading. */
    protected static MainActivity entrar(String cpf, String senha) {
        LoginActivity login = abrirLogin();
        digitarLogin(login, cpf, senha);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, proxima(login)).setup().get();
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        // drop what the loading started (the token vault asks for permissions)
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
        return main;
    }
}
