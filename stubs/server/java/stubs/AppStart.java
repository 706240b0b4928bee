/*
 * The start command (README): starts the stand-ins on loopback (the back end, the token vault's TSP
 * and SQS, and the proxy they share) and runs the app from its launcher in Robolectric, as Android
 * starts it: App, then SplashActivity, which after its animation opens LoginActivity while it
 * syncs the accredited network. It does the host's part only: logging in is the user's. Each
 * screen it reaches is drawn with Robolectric's native graphics and saved as a PNG under
 * target/screens/. Run by name only (mvn -B test -Dtest=AppStart
 * -Dsurefire.failIfNoSpecifiedTests=false): surefire's default test names do not match it.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.activity.LoginActivity;
import br.com.quarerel.app.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {

    private static final File SCREENS = new File(System.getProperty("user.dir"), "target/screens");

    @Test
    public void start() throws Exception {
        try (StubProxy proxy = new StubProxy(); Backend backend = new Backend(proxy);
                VaultStandIns vault = VaultStandIns.start(proxy)) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            save(splash, "1-splash");

            ComBackend.esperar(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            // the sync's last table is filled
            ComBackend.esperar(() -> ComBackend.sessao().getContatoDao().count() > 0);
            save(login, "2-login");
        }
    }

    /** Lays out and draws the activity's window at the screen size and writes it as a PNG. */
    private static void save(Activity activity, String name) throws Exception {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
