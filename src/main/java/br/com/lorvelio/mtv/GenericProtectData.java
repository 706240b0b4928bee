package br.com.lorvelio.mtv;

import br.com.quarerel.app.R;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The SQS credentials of the push service. The maker's build keeps its own credentials hidden
 * inside the SDK; here both come from the app's settings sqs_access_key_id and sqs_secret_key.
 */
public final class GenericProtectData {

    private GenericProtectData() {
    }

    /**
     * @return The SQS access key id.
     */
    public static String decrypt3DESCred() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return MobileTokenVault.appContext.getString(R.string.sqs_access_key_id);
    }

    /**
     * @return The SQS secret key.
     */
    public static String decrypt3DESK() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return MobileTokenVault.appContext.getString(R.string.sqs_secret_key);
    }
}
