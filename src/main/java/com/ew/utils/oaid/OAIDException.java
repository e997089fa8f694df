/*
 * Unchecked exception for OAID failures, built from either a message or a wrapped cause.
 */
package com.ew.utils.oaid;

/**
 * OAID 相关异常
 */
public final class OAIDException extends RuntimeException {

    public OAIDException(String message) {
        super(message);
    }

    public OAIDException(Throwable cause) {
        super(cause);
    }

}
