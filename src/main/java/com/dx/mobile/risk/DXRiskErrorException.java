package com.dx.mobile.risk;

/**
 * Error of the risk core; unchecked, as it is thrown from methods with no throws clause.
 */
public class DXRiskErrorException extends RuntimeException {
    public DXRiskErrorException(String message) {
        super(message);
    }

    /**
     * Used by DXRisk.getToken to keep the core's Error as the cause.
     */
    public DXRiskErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
