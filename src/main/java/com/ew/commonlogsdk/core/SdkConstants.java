package com.ew.commonlogsdk.core;

public final class SdkConstants {

    /**
     * RECORD_EXPIRE_MS comes to 604,800,000 ms.
     */
    public static final class Db {
        /** Periodic records older than this (7 days) are dropped unsent. */
        public static final long RECORD_EXPIRE_MS = 7L * 24 * 60 * 60 * 1000;
    }
}
