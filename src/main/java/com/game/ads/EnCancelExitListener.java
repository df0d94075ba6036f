/*
 * Behaves exactly as ZhCancelExitListener: cancelling reports onAdHide.
 */
package com.game.ads;

class EnCancelExitListener extends ZhCancelExitListener {
	EnCancelExitListener(InGameAd ad) {
		super(ad);
	}
}
