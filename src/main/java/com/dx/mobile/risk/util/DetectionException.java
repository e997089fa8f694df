package com.dx.mobile.risk.util;

/**
 * Raised when a device detection cannot be carried out.
 */
public class DetectionException extends Exception {
}
