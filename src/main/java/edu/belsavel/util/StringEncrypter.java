/*
 * Turns text into Base64 ciphertext and back with a symmetric key that the constructor derives
 * from the SHA-256 digest of a fixed phrase, cut to the key length of the scheme. The constructor
 * also prepares one encrypting and one decrypting Cipher, which every call reuses. Every failure,
 * from setup to a bad Base64 string, comes out as EncryptionException.
 */
package edu.belsavel.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short texts (such as a stored access token) so that they are not kept as plain text,
 * and decrypts them again. The encrypted text is Base64.
 */
public class StringEncrypter {

    private static final String KEY_PHRASE = "edu.belsavel.util.StringEncrypter";

    private final Cipher fEncrypter;
    private final Cipher fDecrypter;

    /** A failure to set up the cipher, to encrypt or to decrypt. */
    public static class EncryptionException extends Exception {
        public EncryptionException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * @param scheme the cipher algorithm, "DESede" or "DES"
     */
    public StringEncrypter(String scheme) throws EncryptionException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_PHRASE.getBytes(StandardCharsets.UTF_8));
            // Any scheme other than "DES" gets 24 key bytes, and the 32-byte digest covers both
            // lengths.
            int keyLength = "DES".equals(scheme) ? 8 : 24;
            SecretKey key = new SecretKeySpec(Arrays.copyOf(digest, keyLength), scheme);
            // Each doFinal returns its Cipher to the initialized state, ready for the next call.
            fEncrypter = Cipher.getInstance(scheme);
            fEncrypter.init(Cipher.ENCRYPT_MODE, key);
            fDecrypter = Cipher.getInstance(scheme);
            fDecrypter.init(Cipher.DECRYPT_MODE, key);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    public String encrypt(String text) throws EncryptionException {
        try {
            // Text is encoded as UTF-8 before encryption and decoded the same way in decrypt, so
            // non-ASCII text survives the round trip.
            return Base64.getEncoder().encodeToString(fEncrypter.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    public String decrypt(String encrypted) throws EncryptionException {
        try {
            // Input that is not Base64 raises IllegalArgumentException, and ciphertext that fails
            // to decrypt raises a cipher exception; both are wrapped.
            return new String(fDecrypter.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }
}
