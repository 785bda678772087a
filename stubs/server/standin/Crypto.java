// Stand-in web service for the app (SERVER.md), not the real service: its side of the CryptoUtils scheme.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption of SERVER.md §2, the same as the app's CryptoUtils: the key is the SHA-256 of the
 * UTF-8 PIN, the cipher AES/CBC/PKCS5Padding with a fresh random 16-byte IV, and the text on the
 * wire the Base64 (no line breaks) of IV followed by the ciphertext.
 */
final class Crypto {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Crypto() {
    }

    static String encrypt(String pin, String plain) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(pin), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, 16 + body.length);
        System.arraycopy(body, 0, out, 16, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    static String decrypt(String pin, String cipherText) throws GeneralSecurityException {
        byte[] in;
        try {
            // A '+' sent unencoded in a query arrives as a space.
            in = Base64.getDecoder().decode(cipherText.trim().replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("not Base64", e);
        }
        if (in.length < 32) {
            throw new GeneralSecurityException("too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(pin), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    /** Decrypts, or gives null when the text is missing or does not decrypt with this PIN. */
    static String decryptOrNull(String pin, String cipherText) {
        if (pin == null || cipherText == null) {
            return null;
        }
        try {
            return decrypt(pin, cipherText);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static SecretKeySpec key(String pin) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(pin.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
