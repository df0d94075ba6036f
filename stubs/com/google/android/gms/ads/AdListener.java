package com.google.android.gms.ads;

/**
 * Plain stand-in for the interstitial service's callbacks.
 */
public class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
