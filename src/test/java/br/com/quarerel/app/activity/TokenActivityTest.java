/*
 * Checks that TokenActivity shows the TOTP code for Robolectric's current time, renews it when the
 * main looper moves 30 seconds on, and stops renewing once the activity is destroyed. totp
 * computes the expected code on its own from ShadowSystem's time, so the screen is compared
 * against an independent result.
 */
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

/** The app's util classes are instrumented, so that TOTP reads Robolectric's clock, which the test moves. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "br.com.quarerel.app.util")
public class TokenActivityTest {

    /** RFC 6238 TOTP, HMAC-SHA1, 30 s steps, 6 digits, with the app's fixed key. */
    private static String totp(long millis) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("12345678901234567890".getBytes(StandardCharsets.US_ASCII), "HmacSHA1"));
        // The counter is whole 30-second steps since the epoch, as an 8-byte big-endian long. For
        // example, 59_999 ms gives 59 s, which is step 1, and 60_000 ms gives step 2.
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(millis / 1000 / 30).array());
        // HMAC-SHA1 yields 20 bytes. The low nibble of the last byte picks an offset from 0 to 15,
        // so the four bytes read at 15 to 18 still fit.
        int offset = hash[19] & 0xf;
        // Masking drops the sign bit, the modulo keeps six digits, and %06d restores leading
        // zeros: a value of 1234 becomes "001234".
        return String.format("%06d", (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff) % 1_000_000);
    }

    @Test
    public void tokenDeSeisDigitosMudaComAJanelaDe30sAteATelaFechar() throws Exception {
        ActivityController<TokenActivity> tela = Robolectric.buildActivity(TokenActivity.class).setup();
        TextView token = tela.get().findViewById(R.id.token);
        String primeiro = token.getText().toString();
        assertEquals(totp(ShadowSystem.currentTimeMillis()), primeiro);

        // Moving the clock 30 s crosses one step boundary, so the screen's timer must have redrawn
        // the code for the next counter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(totp(ShadowSystem.currentTimeMillis()), token.getText().toString());
        assertNotEquals(primeiro, token.getText().toString());

        // a closed screen's code is no longer renewed
        String ultimo = token.getText().toString();
        tela.pause().stop().destroy();
        // After destroy, another 30 s must leave the last code untouched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(ultimo, token.getText().toString());
    }
}
