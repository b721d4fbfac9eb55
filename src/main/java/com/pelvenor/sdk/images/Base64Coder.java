package com.pelvenor.sdk.images;

import android.util.Base64;

/**
 * Base64 encoding and decoding of bytes, on one line, without line breaks.
 */
public class Base64Coder {

	/**
	 * Encode bytes into Base64 characters.
	 * 
	 * @param pData the bytes to encode
	 * @return the Base64 characters, without line breaks
	 */
	public static char[] encode(byte[] pData) {
		return Base64.encodeToString(pData, Base64.NO_WRAP).toCharArray();
	}

	/**
	 * Decode Base64 characters into bytes.
	 * 
	 * @param pData the Base64 characters
	 * @return the decoded bytes
	 * @throws IllegalArgumentException if the characters are not valid Base64
	 */
	public static byte[] decode(char[] pData) {
		return Base64.decode(new String(pData), Base64.DEFAULT);
	}

}
