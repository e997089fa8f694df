/*
 * encrypt and decrypt undo each other when given the same key text: encrypt puts a fresh IV in
 * front of the cipher text and Base64-encodes the whole, and decrypt splits that IV off again.
 * BaseRequest.encrypt uses the byte form.
 */
package com.ew.commonlogsdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5 with the MD5 of the key text as the key. The random 16-byte IV is put in
 * front of the cipher text, and the whole is carried as Base64 text.
 */
public class CipherUtils {

    public static String encrypt(String content, String key) throws Exception {
        return encrypt(content.getBytes(StandardCharsets.UTF_8), key);
    }

    public static String encrypt(byte[] data, String key) throws Exception {
        byte[] iv = new byte[16];
        // A new random IV on each call, so encrypting the same data twice gives different text.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data);
        // Example: 5 bytes pad to one 16-byte block, so out is 16 + 16 = 32 bytes, which Base64
        // writes as 44 characters.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return String.valueOf(Base64Util.encode(out));
    }

    public static String decrypt(String content, String key) throws Exception {
        byte[] in = Base64Util.decode(content.toCharArray());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, 16));
        // Input whose decoded form is not 16 bytes of IV followed by whole 16-byte blocks makes
        // this throw.
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // MD5 gives 16 bytes, so the key is AES-128 whatever the length of the key text.
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
