/*
 * STAND-IN: the risk SDK's config cipher (com.fennonix.sdk.util.CryptoUtils).
 * The real class hid the SDK's own settings in assets/FennoNixSDK/sdk_config; no decoder is
 * written here. The shipped config is plain JSON and this stand-in hands it on unchanged.
 */
package com.fennonix.sdk.util;

public class CryptoUtils {

    /**
     * Returns text as given; key is not used.
     */
    public static String decrypt(String text, String key) {
        return text;
    }
}
