/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding and carries the ciphertext
 * as Base64Coder text. AccountService encrypts passwords with it before sending.
 */
package com.g.a.d;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DesCrypto {

    private static byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * Text and key become bytes in the platform default charset. Any failure, such as a key DES
     * rejects, is printed and null is returned.
     */
    public static String encrypt(String input, String key) {
        byte[] rt = null;
        String ret = null;
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key2 = new SecretKeySpec(key.getBytes(), "DES");
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key2);
            rt = cipher.doFinal(input.getBytes());
            ret = Base64Coder.encode(rt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String decrypt(String input, String key) {
        byte[] rt = null;
        String ret = null;
        // Decoding runs before the try, so malformed Base64 raises a RuntimeException to the
        // caller instead of returning null.
        byte[] byteMi = Base64Coder.decode(input);
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key2 = new SecretKeySpec(key.getBytes(), "DES");
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key2);
            rt = cipher.doFinal(byteMi);
            ret = new String(rt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
