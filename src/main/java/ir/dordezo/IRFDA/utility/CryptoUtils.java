/*
 * Turns a key string and a text into Base64 ciphertext and back. decrypt only reverses encrypt
 * when it gets the same key string, since both rebuild the AES key from it through createKey. Each
 * call builds its own Cipher and IV, so no state is kept between calls, and the same text
 * encrypted twice gives different output.
 */
package ir.dordezo.IRFDA.utility;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the authenticated request fields with the user's PIN, and decrypts what the server
 * sends back the same way. The AES-256 key is the SHA-256 of the PIN's UTF-8 bytes; the cipher is
 * AES/CBC/PKCS5Padding with a fresh random 16-byte IV per call. The text form is Base64 (NO_WRAP)
 * of the IV followed by the ciphertext.
 */
public class CryptoUtils {

    // region Fields
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Equals the AES block size. encrypt writes exactly this many IV bytes in front, and decrypt
     * splits the decoded data at this offset, so the two must agree.
     */
    private static final int IV_LENGTH = 16;
    // endregion

    // region Public Methods
    public static String encrypt(String key, String plain) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, createKey(key), new IvParameterSpec(iv));
        // PKCS5 padding rounds the length up to the next multiple of 16 and always adds at least
        // one byte: 5 UTF-8 bytes give 16, and 16 bytes give 32.
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));

        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return AppUtils.base64Encode(result);
    }

    /**
     * Text that is not Base64, or too short to hold the IV, throws GeneralSecurityException like
     * a wrong key does.
     */
    public static String decrypt(String key, String cipherText) throws GeneralSecurityException {
        byte[] data;
        try {
            data = AppUtils.base64Decode(cipherText);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Not Base64", e);
        }
        // Exactly 16 bytes would be an IV with no cipher block, so at least one byte past the IV
        // is required before the cipher is used.
        if (data.length <= IV_LENGTH)
            throw new GeneralSecurityException("Cipher text too short");

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, createKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }
    // endregion

    // region Private Methods
    private static SecretKeySpec createKey(String key) throws GeneralSecurityException {
        // SHA-256 always gives 32 bytes, so the AES key is 256-bit whatever the string's length,
        // and the same string always yields the same key.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return new SecretKeySpec(digest.digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }
    // endregion
}
