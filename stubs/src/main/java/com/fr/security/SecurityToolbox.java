/*
 * Stand-in for the maker's crypto helpers (com.fr.security.SecurityToolbox), on the JDK's crypto:
 * SHA-256 digests, RSA with a given key (long texts in blocks, Base64 text), and encryption of stored
 * secrets with this workspace's own AES key (kept in resources/secret.key, made on first use).
 */
package com.fr.security;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.workspace.WorkContext;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

public class SecurityToolbox {

    static final String SECRET_KEY_PATH = "resources/secret.key";

    private static final String RSA = "RSA/ECB/PKCS1Padding";
    private static final String AES = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    /** Bytes PKCS#1 v1.5 padding takes from each RSA block. */
    private static final int RSA_PADDING = 11;

    /**
     * The SHA-256 digest of the text's UTF-8 bytes as lower-case hex; null for null.
     */
    public static String sha256(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The RSA public key of its Base64 X.509 text.
     */
    public static PublicKey string2PublicKey(String text) throws GeneralSecurityException {
        byte[] bytes = Base64.getMimeDecoder().decode(text.trim());
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
    }

    /**
     * The text's UTF-8 bytes encrypted with the RSA key, in blocks, as Base64 text.
     */
    public static String encrypt(String text, Key key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encodeToString(blocks(cipher, bytes, keyBytes(key) - RSA_PADDING));
    }

    /**
     * The text of the Base64 RSA blocks decrypted with the key.
     */
    public static String decrypt(String text, Key key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] bytes = Base64.getMimeDecoder().decode(text.trim());
        return new String(blocks(cipher, bytes, keyBytes(key)), StandardCharsets.UTF_8);
    }

    /**
     * The text encrypted with the workspace's secret key, as Base64 text; null for null.
     */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(AES);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] all = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, all, IV_LENGTH, encrypted.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The text of what {@link #encrypt(String)} made; null for null.
     */
    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] all = Base64.getMimeDecoder().decode(text.trim());
            if (all.length <= IV_LENGTH) {
                throw new IllegalArgumentException("Not an encrypted text");
            }
            Cipher cipher = Cipher.getInstance(AES);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(), new IvParameterSpec(all, 0, IV_LENGTH));
            return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Cannot decrypt: " + e.getMessage(), e);
        }
    }

    /**
     * The workspace's secret key bytes, made and stored on first use.
     */
    static synchronized byte[] secretKeyBytes() {
        byte[] bytes = WorkContext.getWorkResource().readFully(SECRET_KEY_PATH);
        if (bytes == null || bytes.length == 0) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                bytes = generator.generateKey().getEncoded();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            ResourceIOUtils.write(SECRET_KEY_PATH, bytes);
        }
        return bytes;
    }

    private static SecretKeySpec secretKey() {
        return new SecretKeySpec(secretKeyBytes(), "AES");
    }

    private static int keyBytes(Key key) {
        if (!(key instanceof RSAKey)) {
            throw new IllegalArgumentException("Not an RSA key: " + key);
        }
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] blocks(Cipher cipher, byte[] input, int blockSize) throws GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += blockSize) {
            byte[] block = cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset));
            out.write(block, 0, block.length);
        }
        return out.toByteArray();
    }
}
