package com.game.ads;

/**
 * Hands the start ad's callbacks on to the game's listener.
 */
class StartAdShowTask extends AdShowTask {
	/**
	 * Start ad callbacks pass on unchanged, as at every other position.
	 */
	StartAdShowTask(InGameAd ad, IAd.AD_POS pos, IAdListener l) {
		super(ad, pos, l);
	}
}
