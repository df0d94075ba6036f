package com.h.a.z.u.u;

/**
 * Small working replacement for the ad framework's Base64, handed on to java.util.Base64.
 */
public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Gives null for text that isn't Base64.
	 */
	public static byte[] decode(String text) throws Base64DecoderException {
		try {
			return java.util.Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
