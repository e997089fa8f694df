/*
 * Parses a serialized nine-patch chunk, in native byte order, into stretch divisions, region
 * colors and padding.
 */
package com.ew.commonlogsdk.util;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 解析后的 nine-patch chunk：分割线、颜色与内边距
 */
public class NinePatchChunk {

    public final Rect padding = new Rect();
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;

    private static void readInts(int[] data, ByteBuffer buffer) {
        for (int i = 0, n = data.length; i < n; ++i)
            data[i] = buffer.getInt();
    }

    private static void validateDivisor(int divisor) {
        // Must be a non-zero even number.
        if (divisor == 0 || (divisor & 0x01) != 0)
            throw new RuntimeException("invalid nine-patch: " + divisor);
    }

    public static NinePatchChunk parse(byte[] chunk) {
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        // A zero first byte means there is no chunk, and the method returns null. The counts are
        // read as signed bytes, so a count above 127 gives a negative array size and throws.
        if (buffer.get() == 0) return null;
        NinePatchChunk ninePatchChunk = new NinePatchChunk();
        ninePatchChunk.xDivs = new int[buffer.get()];
        ninePatchChunk.yDivs = new int[buffer.get()];
        ninePatchChunk.colors = new int[buffer.get()];
        validateDivisor(ninePatchChunk.xDivs.length);
        validateDivisor(ninePatchChunk.yDivs.length);
        // skip8
        buffer.getInt();
        buffer.getInt();
        ninePatchChunk.padding.left = buffer.getInt();
        ninePatchChunk.padding.right = buffer.getInt();
        ninePatchChunk.padding.top = buffer.getInt();
        ninePatchChunk.padding.bottom = buffer.getInt();
        // The header is 32 bytes: four count bytes, eight skipped, sixteen of padding and four
        // more skipped. Counts of 2, 2 and 9 then need 52 more bytes, or 84 in all; a shorter
        // chunk makes the reads underflow.
        buffer.getInt();
        readInts(ninePatchChunk.xDivs, buffer);
        readInts(ninePatchChunk.yDivs, buffer);
        readInts(ninePatchChunk.colors, buffer);
        return ninePatchChunk;
    }
}
