package com.game.ads;

import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import com.h.a.z.u.Facade;
import com.h.a.z.u.df.PluginConfig;

/**
 * Shows the custom ad on the UI thread, as the pause ad is shown: the continue layout, or the
 * interstitial when the host has no in-game ad.
 */
class CustomAdTask implements Runnable {
	final InGameAd ad;
	final IAdListener listener;
	final IAd.AD_POS pos;
	final PluginConfig.SETTING_IDX setting;

	CustomAdTask(InGameAd ad, IAdListener l) {
		// The one-argument form is the custom position under the CUSTOM_AD setting.
		this(ad, l, IAd.AD_POS.GAME_CUSTOM, PluginConfig.SETTING_IDX.CUSTOM_AD);
	}

	CustomAdTask(InGameAd ad, IAdListener l, IAd.AD_POS pos, PluginConfig.SETTING_IDX setting) {
		this.ad = ad;
		this.listener = l;
		this.pos = pos;
		this.setting = setting;
	}

	@Override
	public void run() {
		Resources resource = ad.activity.getResources();
		String pkgName = ad.activity.getPackageName();

		RelativeLayout adview = ad.inflateLayout(
				resource.getIdentifier("a_r_ad_continue", "layout", pkgName),
				resource.getIdentifier("a_r_ad_image_view", "id", pkgName), pos);
		// With no custom layout this position switches to the ADMOB interstitial.
		if (adview == null) {
			// The setting reads ADMOB from here on; the listener hears nothing on this path, the
			// host shows the interstitial.
			PluginConfig.setSetting(setting, PluginConfig.INTERSTITIAL_MODE.ADMOB);
			Facade.Instance().showAd(IAd.AD_MODE.INTERSTITIAL, pos);
		} else {
			View v = adview.findViewById(resource.getIdentifier(
					"a_r_ad_continue_button", "id", pkgName));
			// The continue button takes the ad off the screen and reports onAdHide.
			v.setOnClickListener(new PauseContinueClickListener(this, adview));
			// showLayout gets the waiting view's id; once the ad is up that view is gone.
			ad.showLayout(adview, v,
					resource.getIdentifier("a_r_ad_waiting", "id", pkgName), listener);
		}
	}
}
