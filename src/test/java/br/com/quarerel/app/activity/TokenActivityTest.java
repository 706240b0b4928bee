package br.com.quarerel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import br.com.quarerel.app.R;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenActivityTest {

    /** RFC 6238 TOTP, HMAC-SHA1, 30 s steps, 6 digits, with the app's fixed key. */
    private static String totp(long millis) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("12345678901234567890".getBytes(StandardCharsets.US_ASCII), "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(millis / 1000 / 30).array());
        int offset = hash[19] & 0xf;
        return String.format("%06d", (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff) % 1_000_000);
    }

    /** The token follows the wall clock: sleeps into its next 30 s window when less than margem ms are left. */
    private static void janela(long margem) throws InterruptedException {
        long resto = 30_000 - System.currentTimeMillis() % 30_000;
        if (resto < margem) {
            Thread.sleep(resto + 50);
        }
    }

    @Test
    public void tokenDeSeisDigitosMudaComAJanelaDe30s() throws Exception {
        janela(2_000);
        TextView token = Robolectric.buildActivity(TokenActivity.class).setup().get().findViewById(R.id.token);
        String primeiro = token.getText().toString();
        assertEquals(totp(System.currentTimeMillis()), primeiro);

        janela(30_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(totp(System.currentTimeMillis()), token.getText().toString());
        assertNotEquals(primeiro, token.getText().toString());
    }
}
