/*
 * Mutable pair of a signed 32-bit CRC and a hex digest string, read by ApkChecker.
 */
package com.dx.mobile.risk.util;

public class ChecksumEntry {
    public int crc;
    public String hexDigest;

    public ChecksumEntry(int crc, String hexDigest) {
        this.crc = crc;
        this.hexDigest = hexDigest;
    }
}
