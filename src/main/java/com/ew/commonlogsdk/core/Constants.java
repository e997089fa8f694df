/*
 * emptyString picks EMPTY_A or EMPTY_B by the secure flag. EMPTY_B is defined as EMPTY_A, and mode
 * is never read.
 */
package com.ew.commonlogsdk.core;

public final class Constants {

    private static final String EMPTY_A = "";
    private static final String EMPTY_B = EMPTY_A;


    static String emptyString(int mode, boolean secure) {
        return secure ? EMPTY_A : EMPTY_B;
    }

}
