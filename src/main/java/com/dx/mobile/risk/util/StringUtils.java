/*
 * String helpers: two join variants, an emptiness test that TelephonyHelper relies on, and an MD5
 * hex digest whose format pattern and fallback text come from a small encoded table.
 */
package com.dx.mobile.risk.util;

import java.nio.ByteBuffer;
import java.util.Iterator;

import com.dx.mobile.risk.util.strings._sre_.StringDecoder;

public class StringUtils {
  private static final String ENCODED_STRINGS;

  static {
    ENCODED_STRINGS = "JTAyeA==~~";
  }

  /**
   * Appends the separator only when another element follows, so no trailing separator is added. An
   * exception from the iterator is printed, and the text built so far is returned.
   */
  public static String join(CharSequence mark, Iterable<? extends CharSequence> msg) {
    StringBuilder sb = new StringBuilder();
    Iterator<? extends CharSequence> iterator = msg.iterator();
    try {
      while (iterator.hasNext()) {
        // 循环追加元素，元素之间用mark分隔
        sb.append(iterator.next());
        if (iterator.hasNext()) {
          sb.append(mark);
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return sb.toString();
  }

  /**
   * Gives the same result as the Iterable form, e.g. ("-", "a", "b") gives "a-b", and an empty
   * array gives an empty string.
   */
  public static String join(CharSequence mark, CharSequence... msg) {
    StringBuilder sb = new StringBuilder();
    try {
      for (int i = 0; i < msg.length; i++) {
        if (i == msg.length - 1) {
          sb.append(msg[i]);
        } else {
          sb.append(msg[i]).append(mark);
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return sb.toString();
  }

  /**
   * This returns the hex of the MD5 digest of bytes, not the hex of bytes
   * themselves. Each digest byte is masked with 0xff before formatting so negative values do not
   * sign-extend.
   */
  public static String toMd5HexString(byte[] bytes) {
    try {
      Md5Digest md5 = new Md5Digest();
      md5.update(ByteBuffer.wrap(bytes));
      byte[] s = md5.digest();
      String str;

      // A null or empty digest, or any exception, returns the entry at offset 9 instead of hex
      // text.
      if (s == null || s.length < 1) {
        str = StringDecoder.decode(ENCODED_STRINGS, 9).toString();
      } else {
        StringBuilder hex = new StringBuilder();
        for (byte aByte : s) {
          // Applies the pattern decoded at 0 to each byte, and the 0xff mask passes values 0 to
          // 255.
          hex.append(String.format(StringDecoder.decode(ENCODED_STRINGS, 0).toString(), aByte & 0xff));
        }
        str = hex.toString();
      }
      return str;
    } catch (Throwable e) {
      return StringDecoder.decode(ENCODED_STRINGS, 9).toString();
    }
  }

  public static boolean isEmpty(String value) {
    return value == null || value.length() == 0;
  }
}
