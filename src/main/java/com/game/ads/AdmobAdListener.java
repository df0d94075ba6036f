/*
 * Forwards interstitial SDK callbacks to an optional IAdListener. A load marks the AdmobAd ready
 * and shows it at once, closing the ad or leaving the app both report onAdHide, and a failed load
 * passes the SDK error code on.
 */
package com.game.ads;

import com.google.android.gms.ads.AdListener;

class AdmobAdListener extends AdListener {
	final AdmobAd ad;
	final IAdListener listener;
	

	AdmobAdListener(AdmobAd ad, IAdListener l) {
		super();
		this.ad = ad;
		this.listener = l;
	}
	
	@Override
	public void onAdClosed() {
		if (listener != null)
			listener.onAdHide();
		super.onAdClosed();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		System.out.println("onFailedToReceiveAd::fullscreen");
		if (listener != null)
			listener.onAdFailed(errorCode);
		super.onAdFailedToLoad(errorCode);
	}

	@Override
	public void onAdLeftApplication() {
		if (listener != null)
			listener.onAdHide();
		super.onAdLeftApplication();
	}

	@Override
	public void onAdLoaded() {
		// Marked before showing, so isReady already returns true when the listener's onAdShow
		// runs.
		this.ad.ready = true;
		this.ad.interstitial.show();
		if (listener != null)
			listener.onAdShow();
		super.onAdLoaded();
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
	}
	
	
}
