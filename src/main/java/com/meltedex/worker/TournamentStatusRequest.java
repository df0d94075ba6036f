/*
 * Adds nothing to the common request fields.
 */
package com.meltedex.worker;

class TournamentStatusRequest extends EncryptionServerCallRequest {
}
