package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * Plain stand-in for the interstitial service: a load succeeds at once unless the ad unit id is
 * empty, and showing opens the ad.
 */
public class PublisherInterstitialAd {
	private String adUnitId;
	private AdListener listener = new AdListener();

	public PublisherInterstitialAd(Context ctx) {
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	/**
	 * Calls back at once, unlike Google's SDK, which loads asynchronously.
	 */
	public void loadAd(PublisherAdRequest request) {
		if (adUnitId == null || adUnitId.isEmpty()) {
			listener.onAdFailedToLoad(1);
		} else {
			listener.onAdLoaded();
		}
	}

	public void show() {
		System.out.println("interstitial " + adUnitId + " shown");
		listener.onAdOpened();
	}
}
