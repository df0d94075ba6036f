package com.game.ads;

/**
 * Hands each callback of an ad at a position on to the game's listener, when there is one.
 */
class AdShowTask implements IAdListener {
	final IAdListener listener;

	/**
	 * A null listener is allowed; each callback is then dropped.
	 */
	AdShowTask(InGameAd ad, IAd.AD_POS pos, IAdListener l) {
		this.listener = l;
	}

	@Override
	public void onAdShow() {
		if (listener != null)
			listener.onAdShow();
	}

	@Override
	public void onAdHide() {
		if (listener != null)
			listener.onAdHide();
	}

	@Override
	public void onAdFailed(int code) {
		if (listener != null)
			listener.onAdFailed(code);
	}
}
