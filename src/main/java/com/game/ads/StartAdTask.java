package com.game.ads;

import com.h.a.z.u.df.PluginConfig;

/**
 * Shows the start ad as the custom ad is shown, under the START_AD setting.
 */
class StartAdTask extends CustomAdTask {
	StartAdTask(InGameAd ad, IAdListener l) {
		// Under START_AD, a missing layout switches the start position to ADMOB.
		super(ad, l, IAd.AD_POS.GAME_START, PluginConfig.SETTING_IDX.START_AD);
	}
}
