package com.game.ads;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Takes the exit ad off the screen and ends the game's activity.
 */
class ExitQuitClickListener extends PauseContinueClickListener {
	ExitQuitClickListener(Runnable task, RelativeLayout adview) {
		super(task, adview);
	}

	@Override
	public void onClick(View v) {
		// The ad comes off first; on quit the listener hears no onAdHide.
		removeAd();
		InGameAd.getInstance().activity.finish();
	}
}
