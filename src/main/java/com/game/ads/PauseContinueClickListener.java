package com.game.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Takes the ad (the layout's parent) off the screen and reports onAdHide; the game goes on.
 */
class PauseContinueClickListener implements View.OnClickListener {
	final RelativeLayout adview;

	PauseContinueClickListener(Runnable task, RelativeLayout adview) {
		this.adview = adview;
	}

	void removeAd() {
		// The layout sits in a container, and that container is what leaves its own parent.
		View ad = (View) adview.getParent();
		((ViewGroup) ad.getParent()).removeView(ad);
	}

	@Override
	public void onClick(View v) {
		removeAd();
		// Reports to the listener InGameAd holds now, which the last show may have replaced.
		IAdListener listener = InGameAd.getInstance().listener;
		if (listener != null)
			listener.onAdHide();
	}
}
