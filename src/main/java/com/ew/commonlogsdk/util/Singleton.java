/*
 * Lazily creates one shared instance with double-checked locking; the volatile field makes the
 * unlocked first check see a fully built object.
 */
package com.ew.commonlogsdk.util;

/**
 * @Description: Singleton
 */
public class Singleton {
    private static volatile Singleton instance;
    private Singleton() {
    }
    public static Singleton getInstance() {
        if (instance == null) {
            synchronized (Singleton.class) {
                if (instance == null) {
                    instance = new Singleton();
                }
            }
        }
        return instance;
    }
}
