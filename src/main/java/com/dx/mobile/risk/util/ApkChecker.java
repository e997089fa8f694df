/*
 * Decides whether an archive file has a named entry whose CRC and MD5 both match one of a fixed
 * list of pairs. The static block uses StringDecoder at fixed offsets to take the expected hex
 * digests and the entry name from one encoded string, and fills the public signatures list.
 * matchesKnownChecksum filters by file and entry size and uses the CRC stored in the zip directory
 * as a cheap first test. Only after a CRC match does it stream the entry through Md5Digest and
 * compare 16-byte results.
 */
package com.dx.mobile.risk.util;

import com.dx.mobile.risk.util.strings.codec.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkChecker {
    /**
     * Every digest and the entry name are cut from this one string by StringDecoder, at the
     * offsets used below.
     */
    private static final String encodedKeys;
    /**
     * Public and mutable; matchesKnownChecksum iterates it directly, so it must not be changed
     * while a check runs.
     */
    public static List<ChecksumEntry> signatures;

    static {
        encodedKeys = "QTQzNEY1QjU2NzIyN0VCQjZGMzk3MEI1MzNFQTc4RkU=~NzA1MjYwMDY2QTM5NTlGMzMyMUYxRjg4Qzc4OTEyMzE=~NkZDQzBGMDg1RDA3RDlGNjM2REFDMkNBMzgwNDRDNjE=~RTRENTRBQ0YwQzFGNjRDNUExMUI2NjE3NTlERjExOTQ=~RkYzMzhEOUY5OTkxNTgxMTBGNDU3MTg4QTBDRDA1N0I=~N0I2MzZCODg4MENFRTg2MkVDNjhEQjg5MTczNkNGRjE=~NjcyRkU4QTY5MEE2NzI2Mjc0RjZENkFGM0IzRTg0Nzc=~MzhBQTJBREEwQkNBNDgxNTQwNkI2QThGQTc3NDI3Q0I=~OTRDODcxMTJGNkM1MUIzOEVEMzg2MzA5MEE0RDJFODY=~NkYzOTU1MDIxQTU3QTIyOEEzQkJGNUZGNTE2RTVCMEU=~NkM1RTMyNUVBNjdFNTkyODRCNUQwOTE5OUQ4Q0NGRjg=~M0I3MzNGMEJBOTc1NzE4NEE2MTZFNkYxNTY4RDI1MjM=~OUM5MUIyNUIxMzcwM0M0REI1NzRFMTlBQTA4Rjg4NTc=~QzQ4MjcyOTVBN0QzOTY5ODYwNjk0MERBMDgyNDcyNDU=~QzczMEU3RTlENjA2MzJGOTUxQjUzMTQyOTBBRkZFRUE=~QzIxREY1M0ZEMjM1MEQxOURFQTAzOUIxRUZFMjZEQUE=~Y2xhc3Nlcy5kZXg=~";
        // CRC of the archive entry paired with the expected MD5 of its contents
        List<ChecksumEntry> list = ApkChecker.signatures = new ArrayList<>();
        list.add(new ChecksumEntry(290229716, StringDecoder.decode(encodedKeys, 630).toString()));
        list.add(new ChecksumEntry(736473481, StringDecoder.decode(encodedKeys, 360).toString()));
        list.add(new ChecksumEntry(-2015207750, StringDecoder.decode(encodedKeys, 0).toString()));
        list.add(new ChecksumEntry(1228936444, StringDecoder.decode(encodedKeys, 675).toString()));
        list.add(new ChecksumEntry(1541537644, StringDecoder.decode(encodedKeys, 495).toString()));
        list.add(new ChecksumEntry(-696269924, StringDecoder.decode(encodedKeys, 225).toString()));
        list.add(new ChecksumEntry(205737735, StringDecoder.decode(encodedKeys, 90).toString()));
        list.add(new ChecksumEntry(-2142773449, StringDecoder.decode(encodedKeys, 45).toString()));
        list.add(new ChecksumEntry(-137042922, StringDecoder.decode(encodedKeys, 540).toString()));
        list.add(new ChecksumEntry(1089514251, StringDecoder.decode(encodedKeys, 405).toString()));
        list.add(new ChecksumEntry(-1894885758, StringDecoder.decode(encodedKeys, 135).toString()));
        list.add(new ChecksumEntry(1341704396, StringDecoder.decode(encodedKeys, 450).toString()));
        list.add(new ChecksumEntry(-720384037, StringDecoder.decode(encodedKeys, 315).toString()));
        list.add(new ChecksumEntry(-2095266636, StringDecoder.decode(encodedKeys, 180).toString()));
        list.add(new ChecksumEntry(-1986761981, StringDecoder.decode(encodedKeys, 270).toString()));
        list.add(new ChecksumEntry(736473481, StringDecoder.decode(encodedKeys, 360).toString()));
        list.add(new ChecksumEntry(993117216, StringDecoder.decode(encodedKeys, 585).toString()));
    }

    public static boolean matchesKnownChecksum(File file) throws IOException {
        // Only files of 10240 to 102400 bytes, inclusive, are opened. A missing file has length 0
        // and returns false here.
        if (file.length() >= 10240 && file.length() <= 102400) {
            try (ZipFile zipFile = new ZipFile(file)) {
                // If the archive has no entry with the decoded name, the result is false.
                ZipEntry entry = zipFile.getEntry(StringDecoder.decode(encodedKeys, 720).toString());
                // Entries over 5242880 bytes are skipped; getSize returns -1 for an unknown size,
                // which passes this test.
                if (entry != null && entry.getSize() <= 5242880L) {
                    byte[] hashBuffer;
                    // getCrc gives an unsigned 32-bit value in a long, and the cast makes it
                    // comparable with the signed constants; for example, 0xFFFFFFFF becomes -1.
                    int crc = (int) entry.getCrc();
                    Iterator<ChecksumEntry> iterator = signatures.iterator();
                    while (iterator.hasNext()) {
                        ChecksumEntry sig = iterator.next();
                        // A CRC hit alone is not enough. The contents are hashed, and if the
                        // digest differs the loop goes on to later pairs.
                        if (sig.crc == crc) {
                            InputStream in = zipFile.getInputStream(entry);
                            try {
                                Md5Digest md5 = new Md5Digest();
                                byte[] chunk = new byte[1024];
                                while (true) {
                                    int n = in.read(chunk, 0, 1024);
                                    if (n <= -1) break;
                                    md5.update(ByteBuffer.wrap(chunk, 0, n));
                                }
                                hashBuffer = md5.digest();
                            } catch (Throwable th) {
                                if (in != null) {
                                    try {
                                        in.close();
                                    } catch (Throwable th2) {
                                        th.addSuppressed(th2);
                                    }
                                }
                                // On a read failure the stream is closed, any close error is
                                // attached as suppressed, and the original error leaves the
                                // method; try-with-resources still closes the ZipFile.
                                throw th;
                            }
                            in.close();
                            String hexString = sig.hexDigest;
                            int len = hexString.length();
                            byte[] expectedDigest = new byte[len / 2];
                            for (int i = 0; i < len; i += 2) {
                                // Each pair of hex characters becomes one byte, high nibble first:
                                // "3A" gives (3 << 4) + 10 = 58, so 32 characters give the 16
                                // bytes Md5Digest returns.
                                expectedDigest[i / 2] = (byte) (Character.digit(hexString.charAt(i + 1), 16) + (Character.digit(hexString.charAt(i), 16) << 4));
                            }
                  if (Arrays.equals(expectedDigest, hashBuffer)) return true;
                        }
                    }
                }
            }
            // Reached when the entry is missing or too large, or when no pair matched.
            return false;
        }
        return false;
    }
}
