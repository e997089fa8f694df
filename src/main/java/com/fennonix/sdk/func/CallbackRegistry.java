/*
 * Process-wide registry that holds callbacks under generated string keys, so that code which can
 * only pass a string can later get the callback object back. register stores a callback and
 * returns its key, and take removes the entry and returns it. Each key can therefore be used only
 * once. The map is static and shared by every caller of getInstance.
 */
package com.fennonix.sdk.func;

import com.fennonix.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry {
    private static volatile CallbackRegistry instance;
    private static final Map<String, Object> callbackMap = new HashMap<String, Object>();

    private CallbackRegistry() {
    }

    public static CallbackRegistry getInstance() {
        if (instance == null) {
            synchronized (CallbackRegistry.class) {
                if (instance == null) {
                    instance = new CallbackRegistry();
                }
            }
        }
        return instance;
    }

    public <T> String register(String keyPrefix, T callback) {
        String key = buildCallbackKey(keyPrefix);
        callbackMap.put(key, callback);
        return key;
    }

    /**
     * For prefix "cap" the key is "cap_callback_" plus two random alphanumerics, "_" and the
     * current milliseconds; an empty prefix gives "callback_…". Registering under a key that is
     * already present replaces that entry.
     */
    private String buildCallbackKey(String prefix) {
        return StringUtils.formatMessage("{}callback_{}_{}",
                new Object[]{
                        (StringUtils.notEmpty(prefix) ? (prefix + "_") : ""),
                        StringUtils.randomAlphanumeric(2),
                        System.currentTimeMillis(),
                });
    }


    /**
     * Removing the entry means a second take with the same key returns null. The cast to T is
     * unchecked, so a wrong type only fails when the caller assigns the result.
     */
    public <T> T take(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        Object callback = callbackMap.remove(key);
        return callback == null ? null : (T) callback;
    }
}
