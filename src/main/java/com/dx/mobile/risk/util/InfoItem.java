package com.dx.mobile.risk.util;

/**
 * One item of collected device information.
 */
public class InfoItem {
}
