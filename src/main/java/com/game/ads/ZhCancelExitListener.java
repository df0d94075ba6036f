package com.game.ads;

import android.content.DialogInterface;

/**
 * Cancels the exit dialog: the game goes on and the listener hears onAdHide.
 */
class ZhCancelExitListener implements DialogInterface.OnClickListener {
	final InGameAd ad;

	ZhCancelExitListener(InGameAd ad) {
		this.ad = ad;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no listener the dialog just closes; the activity is not finished.
		if (ad.listener != null)
			ad.listener.onAdHide();
	}
}
