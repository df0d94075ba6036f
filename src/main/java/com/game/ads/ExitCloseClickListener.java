package com.game.ads;

import android.widget.RelativeLayout;

/**
 * Closes the exit ad and stays in the game.
 */
class ExitCloseClickListener extends PauseContinueClickListener {
	/**
	 * Acts as the continue button: the ad comes off and the listener hears onAdHide.
	 */
	ExitCloseClickListener(Runnable task, RelativeLayout adview) {
		super(task, adview);
	}
}
