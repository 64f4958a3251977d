/*
 * Both directions share one helper, which builds a new Cipher on each call from the raw key bytes.
 * Any cipher failure, such as a key that is not 16, 24 or 32 bytes long or bad padding on decrypt,
 * is rethrown unchecked as IllegalStateException.
 */
package lib.core.android.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The API envelope's cipher: AES (ECB, PKCS5 padding) with the app's key. */
public class CryptoUtil {
    public static byte[] encrypt(byte[] key, byte[] data) {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] run(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
