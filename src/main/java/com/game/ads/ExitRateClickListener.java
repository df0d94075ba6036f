/*
 * Opens the host app's store page through a market URI built from the activity's package name.
 */
package com.game.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's page in the store.
 */
class ExitRateClickListener implements View.OnClickListener {
	/**
	 * The task is not kept; the activity is read from the InGameAd singleton when the click
	 * happens.
	 */
	ExitRateClickListener(Runnable task) {
	}

	@Override
	public void onClick(View v) {
		Activity act = InGameAd.getInstance().activity;
		act.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + act.getPackageName())));
	}
}
