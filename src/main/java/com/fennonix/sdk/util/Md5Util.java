/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters; a
 * 16-character middle slice is also offered.
 */
package com.fennonix.sdk.util;

import java.security.MessageDigest;

public class Md5Util {

	public static String md5(String md5) {
		try {
			MessageDigest algorithm;
			// 获得MD5摘要算法的 MessageDigest 对象
			algorithm = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			algorithm.update(md5.getBytes());
			// 获得摘要
			byte[] messageDigest = algorithm.digest();
			// 把摘要转换成十六进制的字符串形式
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// OR-ing with 0xffffff00 forces eight hex digits, so substring(6) keeps two
				// zero-padded ones: 0x0a becomes "ffffff0a", then "0a".
				hexString.append(Integer.toHexString(messageDigest[i] & 0xff | 0xffffff00)
						.substring(6));
			}
			return hexString.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * MD5,取哈希中间8~24位
	 * @param secret
	 * @return
	 */
	public static String shortMd5(String secret) {
		try {
			// If md5 returned "" after a failure, substring throws and null is returned.
			return md5(secret).substring(8, 24);
		}catch(Exception e) {
			System.out.println(e);
		}
		return null;
	}
}
