/*
 * The common request fields plus the score, held as a string.
 */
package com.meltedex.worker;

class ScorePostRequest extends EncryptionServerCallRequest {
	public String score;
}
