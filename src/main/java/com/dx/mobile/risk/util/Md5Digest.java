/*
 * Computes an MD5 digest incrementally. update gathers input into a 64-byte little-endian buffer
 * and passes each full block to processBlock, which mixes it into the four registers. digest pads
 * the pending bytes, processes the last one or two blocks and writes the registers out as 16
 * little-endian bytes. State is reset on construction but not after digest, so reset must be
 * called before an instance is reused.
 */
package com.dx.mobile.risk.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class Md5Digest {
    /**
     * Four rotation amounts per round, picked by (round << 2) | (i & 3): step 17 uses index 5, a
     * shift of 9.
     */
    public static final int[] SHIFT_AMOUNTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
    public static final int[] SINE_TABLE = new int[64];
    public int regA;
    public int regB;
    public int regC;
    public int regD;
    public ByteBuffer buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
    /**
     * Counts whole 64-byte blocks, so the byte length is blockCount * 64 plus the buffer position.
     */
    public int blockCount = 0;

    static {
        int idx = 0;
        while (idx < 64) {
            int slot = idx + 1;
            // Each entry is the integer part of |sin(idx + 1)| * 2^32, wrapped to int: for idx 0
            // that is about 3614090360, stored as -680876936.
            SINE_TABLE[idx] = (int) (long) (Math.abs(Math.sin(slot)) * 4.294967296E9d);
            idx = slot;
        }
    }

    public Md5Digest() {
        reset();
    }

    /**
     * blockCount counts 64-byte blocks, not bytes. The buffer must hold at least 64 bytes from its
     * position, and that position is not advanced here.
     */
    public final void processBlock(ByteBuffer buf) {
        this.blockCount++;
        int savedA = this.regA;
        int savedB = this.regB;
        int savedC = this.regC;
        int savedD = this.regD;
        // Reads sixteen little-endian words from the buffer's position; this also switches the
        // caller's buffer to little-endian order.
        IntBuffer words = buf.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
        int i = 0;
        int a = savedA;
        int b = savedB;
        int c = savedC;
        int d = savedD;
        while (i < 64) {
            int f;
            int g;
            // Steps 0-15, 16-31, 32-47 and 48-63 are rounds 0 to 3, each with its own function and
            // word order; step 17 reads word (17*5+1) & 15 = 6.
            int round = i >>> 4;
            if (round != 0) {
                if (round != 1) {
                    if (round != 2) {
                        if (round != 3) {
                            f = 0;
                            g = i;
                        } else {
                            f = (b | (~d)) ^ c;
                            g = (i * 7) & 15;
                        }
                    } else {
                        g = ((i * 3) + 5) & 15;
                        f = (c ^ b) ^ d;
                    }
                } else {
                    g = ((i * 5) + 1) & 15;
                    f = (b & d) | ((~d) & c);
                }
            } else {
                g = i;
                f = (b & c) | ((~b) & d);
            }
            int sum = a + f;
            int rotated = Integer.rotateLeft(words.get(g) + sum + SINE_TABLE[i], SHIFT_AMOUNTS[(round << 2) | (i & 3)]) + b;
            i++;
            a = d;
            d = c;
            c = b;
            b = rotated;
        }
        // Adding the saved values chains this block onto the state left by earlier blocks.
        this.regA = a + savedA;
        this.regB = b + savedB;
        this.regC = c + savedC;
        this.regD = d + savedD;
    }

    public byte[] digest() {
        ByteBuffer buf = this.buffer;
        // Measured before the marker byte. With 10 pending bytes, remaining is 54 and the bit
        // length 80 fits in this block; with 60 pending, remaining is 4 and an extra block holds
        // the length.
        int remaining = buf.remaining();
        int totalBytes = (this.blockCount * 64) + buf.position();
        buf.put(Byte.MIN_VALUE);
        while (buf.hasRemaining()) {
            buf.put((byte) 0);
        }
        // The 0x80 marker and the 8-byte length need 9 free bytes in the last block.
        if (remaining > 8) {
            // The bit count is an int product, so it is correct only for totals below 2^28 bytes.
            buf.putLong(buf.capacity() - 8, totalBytes * 8);
        }
        buf.rewind();
        processBlock(buf);
        if (remaining <= 8) {
            ByteBuffer lengthBlock = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
            lengthBlock.putLong(lengthBlock.capacity() - 8, totalBytes * 8);
            processBlock(lengthBlock);
        }
        ByteBuffer output = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        for (int register : new int[]{this.regA, this.regB, this.regC, this.regD}) {
            output.putInt(register);
        }
        return output.array();
    }

    public void reset() {
        // Standard MD5 starting state; the rewind drops any pending bytes.
        this.regA = 1732584193;
        this.regB = -271733879;
        this.regC = -1732584194;
        this.regD = 271733878;
        this.buffer.rewind();
        this.blockCount = 0;
    }

    public void update(ByteBuffer input) {
        ByteBuffer buf = this.buffer;
        // Leftover bytes from earlier calls are completed first, so block boundaries stay at
        // multiples of 64 across calls.
        if (buf.position() > 0) {
            // Top up the pending block without overflowing it.
            int count = Math.min(buf.remaining(), input.remaining());
            ByteBuffer head = input.duplicate();
            head.limit(head.position() + count);
            buf.put(head);
            // The copy consumed the duplicate, so the input's own position is advanced by hand.
            input.position(input.position() + count);
            if (!buf.hasRemaining()) {
                buf.rewind();
                processBlock(buf);
                buf.rewind();
            } else {
                return;
            }
        }
        while (input.remaining() >= 64) {
            processBlock(input);
            // processBlock does not move the position, so this line steps to the next 64 bytes.
            input.position(input.position() + 64);
        }
        if (input.hasRemaining()) {
            // Fewer than 64 bytes remain, and they fit in the emptied buffer.
            buf.put(input);
        }
    }
}
