/*
 * Closes the pass-level ad exactly as the pause ad's continue button does.
 */
package com.game.ads;

import android.widget.RelativeLayout;

class PassLevelContinueClickListener extends PauseContinueClickListener {
	PassLevelContinueClickListener(Runnable task, RelativeLayout adview) {
		super(task, adview);
	}
}
