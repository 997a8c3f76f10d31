package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The app's cipher for chat bodies and private images: each byte is XORed with a key stream
 * made from the app key and the byte's position. The operation is its own inverse, so decrypt
 * is the same pass as encrypt. Callers pass no key; every copy of the app uses the same one, so
 * what one user encrypts another can read.
 */
public class ByteCrypto {
    public static final byte[] KEY = "com.cloud.habit".getBytes(StandardCharsets.UTF_8);

    public static byte[] encrypt(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ (i * 31 >>> 3));
        }
        return out;
    }

    public static byte[] decrypt(byte[] data) {
        return encrypt(data);
    }

    /**
     * The UTF-8 bytes of text, encrypted, as Base64 text (no line breaks).
     */
    public static String encryptText(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(encrypt(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
