package com.game.ads;

import android.content.DialogInterface;

/**
 * Confirms the exit dialog: the game's activity ends.
 */
class ZhConfirmExitListener implements DialogInterface.OnClickListener {
	final InGameAd ad;

	ZhConfirmExitListener(InGameAd ad) {
		this.ad = ad;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The listener hears nothing when the player exits.
		ad.activity.finish();
	}
}
