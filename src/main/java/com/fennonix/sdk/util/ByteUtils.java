package com.fennonix.sdk.util;

import java.nio.ByteBuffer;

public class ByteUtils {

    /**
     * Unboxes the array; a null element becomes 0.
     */
    public static byte[] toByteArray(Byte[] bytes) {
        // A null array throws NullPointerException.
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = bytes[i] == null ? 0 : bytes[i];
        }
        return result;
    }

    /**
     * Copies the remaining bytes without moving the buffer's position.
     */
    public static byte[] copyByteBuffer(ByteBuffer buffer) {
        // duplicate shares the content but has its own position, so the caller's buffer does not
        // advance.
        ByteBuffer copy = buffer.duplicate();
        byte[] result = new byte[copy.remaining()];
        copy.get(result);
        return result;
    }
}
