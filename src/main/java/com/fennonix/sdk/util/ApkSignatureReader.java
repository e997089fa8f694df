/*
 * Reads a named value from the APK signing block of the running app's own APK file. The method
 * locates the ZIP end-of-central-directory record after the archive comment and reads the central
 * directory offset from it. It checks the signing block magic that sits just before that offset
 * and checks that the two size fields of the block agree. It then walks the id-value entries
 * looking for the four-byte id built from the requested name. A found value, or a failed
 * structural check, is stored in the static fields resolved and cachedValue. Later calls return
 * that stored value without reading the file again. All multi-byte fields are little-endian, so
 * the file helpers reverse the bytes before ByteBuffer, which reads big-endian, decodes them.
 */
package com.fennonix.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

public class ApkSignatureReader {
    private static final int EOCD_MAGIC = 101010256;
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";
    private static final int V2_SIGNATURE_BLOCK_ID = 1896449818;
    /**
     * Static fields hold process-wide state with no synchronization. Once resolved is true, every
     * later call returns cachedValue without touching the file.
     */
    static String TAG = ApkSignatureReader.class.getSimpleName();
    private static boolean resolved = false;
    private static String cachedValue = "";

    /**
     * Returns the value stored under the given four-character id in the APK signing block.
     * The first lookup that reaches a result is cached.
     */
    public static String getApkSigValue(Context context, String blockName) {
        if (TextUtils.isEmpty(blockName)) {
            return "";
        }
        if (resolved) {
            return cachedValue;
        }
        // The name becomes a little-endian int. A name that is not exactly four bytes long becomes
        // -1.
        int blockId = getBlockId(blockName);
        String apkPath = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            String comment = zipFile.getComment();
            File file = new File(apkPath);
            // The end-of-central-directory record is 22 bytes plus the archive comment, so its
            // start is the file length minus both. This uses the comment's byte length in the
            // default charset.
            byte[] eocdMagic = readBytesReversed(file, (file.length() - 22) - (TextUtils.isEmpty(comment) ? 0 : comment.getBytes().length), 4);
            if (ByteBuffer.wrap(eocdMagic).getInt() != EOCD_MAGIC) {
                cachedValue = "";
                resolved = true;
                try {
                    zipFile.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                return "";
            }
            long length = file.length();
            // Offset of the central directory minus the 16-byte magic of the signing block
            int magicOffset = ByteBuffer.wrap(readBytesReversed(file, ((length - 22) - (TextUtils.isEmpty(comment) ? 0 : comment.getBytes().length)) + 16, 4)).getInt() - 16;
            byte[] magic = readBytesAt(file, magicOffset, 16);
            if (!TextUtils.equals(new String(magic, StandardCharsets.UTF_8), SIG_BLOCK_MAGIC)) {
                cachedValue = "";
                resolved = true;
                try {
                    zipFile.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                return "";
            }
            // The block layout is: size (8 bytes), entries, size (8 bytes), magic (16 bytes). The
            // trailing size field sits 8 bytes before the magic. Example: central directory at
            // 1000 gives magic at 984, size at 976, blockEnd 1000. A blockSize of 200 then gives
            // blockStart 792.
            long sizeOffset = magicOffset - 8;
            long blockSize = ByteBuffer.wrap(readBytesReversed(file, sizeOffset, 8)).getLong();
            long blockEnd = (sizeOffset + 8) + 16;
            long blockStart = (blockEnd - blockSize) - 8;
            // The leading size field must equal the trailing one, or the bytes are not treated as
            // a signing block.
            if (blockSize != ByteBuffer.wrap(readBytesReversed(file, blockStart, 8)).getLong()) {
                cachedValue = "";
                resolved = true;
                try {
                    zipFile.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                return "";
            }
            // At most five entries are examined. Each entry is an 8-byte length, a 4-byte id, then
            // length - 4 bytes of value, so the value starts 12 bytes past the entry.
            int i = 0;
            long entryOffset = blockStart + 8;
            while (i < 5) {
                long entryLength = ByteBuffer.wrap(readBytesReversed(file, entryOffset, 8)).getLong();
                long idOffset = entryOffset + 8;
                int entryId = ByteBuffer.wrap(readBytesReversed(file, idOffset, 4)).getInt();
                if (entryId == blockId) {
                    String value = new String(readBytesAt(file, entryOffset + 12, (int) (entryLength - 4)), StandardCharsets.UTF_8);
                    cachedValue = value;
                    resolved = true;
                    try {
                        zipFile.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                    return value;
                }
                if (entryId == V2_SIGNATURE_BLOCK_ID) {
                    Log.i(TAG, "system check v2 will be OK!");
                }
                // idOffset + entryLength equals entryOffset + 8 + entryLength, which is the start
                // of the next entry. The walk also stops once that reaches the trailing size
                // field.
                entryOffset = idOffset + entryLength;
                if (entryOffset >= sizeOffset) {
                    break;
                }
                i++;
            }
            // Finding no match leaves resolved false, so a later call scans the file again.
            try {
                zipFile.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            return cachedValue;
        } catch (Exception e) {
            e.printStackTrace();
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            return cachedValue;
        } catch (Throwable th) {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw th;
        }
    }

    private static int getBlockId(String name) {
        return fourCcToInt(name, -1);
    }

    /**
     * Packs the first byte into the lowest bits. Example: bytes {1, 2, 3, 4} become 0x04030201. A
     * null default falls back to 0.
     */
    private static int fourCcToInt(String name, Integer defaultValue) {
        if (defaultValue == null) {
            defaultValue = 0;
        }
        if (TextUtils.isEmpty(name)) {
            return defaultValue.intValue();
        }
        byte[] bytes = name.getBytes();
        if (bytes.length != 4) {
            return defaultValue.intValue();
        }
        return ((bytes[3] & 255) << 24) | ((bytes[2] & 255) << 16) | ((bytes[1] & 255) << 8) | ((bytes[0] & 255) << 0);
    }

    /**
     * Opens a new stream for every read and returns a buffer of exactly count bytes. Any bytes
     * left unread stay zero.
     */
    private static byte[] readBytesAt(File file, long offset, int count) throws Exception {
        InputStream inputStream = new FileInputStream(file);
        inputStream.skip(offset);
        byte[] buffer = new byte[count];
        inputStream.read(buffer, 0, count);
        inputStream.close();
        return buffer;
    }

    /**
     * Turns little-endian file bytes into the big-endian order that ByteBuffer expects. Example:
     * 10 00 00 00 becomes 00 00 00 10, which getInt reads as 16.
     */
    private static byte[] readBytesReversed(File file, long offset, int count) throws Exception {
        byte[] bytes = readBytesAt(file, offset, count);
        reverseBytes(bytes);
        return bytes;
    }

    private static void reverseBytes(byte[] bytes) {
        int length = bytes.length;
        for (int i = 0; i < length / 2; i++) {
            byte b = bytes[i];
            int mirror = (length - 1) - i;
            bytes[i] = bytes[mirror];
            bytes[mirror] = b;
        }
    }
}
