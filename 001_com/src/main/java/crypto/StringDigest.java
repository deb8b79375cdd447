/*
 * Turns text into its MD5 digest written as a hex string.
 */
package crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringDigest {

    /**
     * The MD5 of the text's UTF-8 bytes, as lowercase hex.
     */
    public static String digest(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking to 0..255 stops negative bytes from sign-extending, and %02x pads each
                // byte to two digits, so the result is always 32 characters; the byte 0x0a gives
                // "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected; if it is
            // reached, the checked exception is rethrown unchecked. A null text has already failed
            // at getBytes with NullPointerException.
            throw new IllegalStateException(e);
        }
    }
}
