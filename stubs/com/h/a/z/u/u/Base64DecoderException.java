package com.h.a.z.u.u;

/**
 * Small working replacement for the ad framework's Base64 error.
 */
public class Base64DecoderException extends Exception {
	private static final long serialVersionUID = 1L;
}
