/*
 * Requests a publisher interstitial whenever show runs with loop true. AdmobAdListener displays it
 * once it loads and sets the ready flag, which init clears and isReady reports.
 */
package com.game.ads;

import android.app.Activity;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import org.json.JSONObject;

public class AdmobAd extends AbsAndroidAd {
	PublisherInterstitialAd interstitial;
	
	@Override
	public void init(Activity act, JSONObject json, IAdListener listener) {
		super.init(act, json, listener);
		interstitial = new PublisherInterstitialAd(act);
		// A missing "admob_interstitial_id" key yields the placeholder id.
		interstitial.setAdUnitId(json.optString("admob_interstitial_id", "YOUR_ADMOB_INTERSTITIAL_ID"));
		setReady(false);
	}

	@Override
	public void show(boolean loop, IAdListener listener, Object... params) {
		super.show(loop, listener);
		if (loop) {
			// A fresh listener for each request ties this load to the caller's IAdListener.
			interstitial.setAdListener(new AdmobAdListener(this, listener));
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
			.build();
			interstitial.loadAd(adRequest);
		}
	}

	@Override
	public boolean isReady() {
		return this.ready;
	}

	@Override
	public String getName() {
		return "ADMOB";
	}
}
