/*
 * Checked exception that carries only a message.
 */
package com.meltedex.worker;

class RequestFailedException extends Exception {
	private static final long serialVersionUID = 1L;

	RequestFailedException(String msg) {
		super(msg);
	}
}
