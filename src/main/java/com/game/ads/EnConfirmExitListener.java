/*
 * Behaves exactly as ZhConfirmExitListener: confirming finishes the activity.
 */
package com.game.ads;

class EnConfirmExitListener extends ZhConfirmExitListener {
	EnConfirmExitListener(InGameAd ad) {
		super(ad);
	}
}
