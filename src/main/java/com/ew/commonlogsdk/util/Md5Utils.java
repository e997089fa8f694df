/*
 * Computes MD5 digests of strings as hex text: full lowercase, full uppercase, or the middle 16
 * characters. Each method hashes the string's bytes in the platform default charset and writes
 * every byte as two hex digits.
 */
package com.ew.commonlogsdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public String cachedHash;

    public static String md5(String str) {
        String re_md5 = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null str throws a NullPointerException, which is not caught.
            md.update(str.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            // A negative byte is lifted into 0–255, and values below 16 get a leading zero. Byte
            // -1 becomes "ff" and byte 10 becomes "0a", giving 32 characters in all.
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            re_md5 = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // An empty string if MD5 is unavailable.
        return re_md5;
    }

    public static String md5Upper(String str) {
        String re_md5 = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            // Same digits as md5 but uppercased, so A–F replace a–f.
            re_md5 = buf.toString().toUpperCase();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }

    public static String md5Short(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(str.getBytes());

            byte b[] = messageDigest.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }

            // Characters 8 through 23 of the 32-character hex digest; null if MD5 is unavailable.
            return buf.toString().substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            System.out.println(e);
            return null;
        }
    }


    /**
     * Prints the lowercase MD5 of a fixed sample string; args is not used.
     */
    public static void printMd5Demo(String[] args) {

        System.out.println(md5("test|sffd|sfsdf|11654646|sfesdf3KfdKKKJ"));
    }


}
