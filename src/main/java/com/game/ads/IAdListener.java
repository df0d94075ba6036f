/*
 * Callbacks an ad sends to the game: shown, hidden, or failed with a code.
 */
package com.game.ads;

public interface IAdListener {
	void onAdShow();

	void onAdHide();

	void onAdFailed(int code);
}
