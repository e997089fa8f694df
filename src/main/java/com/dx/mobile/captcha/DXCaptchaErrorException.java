package com.dx.mobile.captcha;

/**
 * Error of the captcha view; unchecked, as it is thrown from methods with no throws clause.
 */
public class DXCaptchaErrorException extends RuntimeException {
    /**
     * Carries a message only; there is no constructor taking a cause.
     */
    public DXCaptchaErrorException(String message) {
        super(message);
    }
}
