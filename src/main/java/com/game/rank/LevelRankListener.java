/*
 * Used by setLevelRank; it calls the optional rank listener's onResult with no arguments on
 * success or failure and ignores the response.
 */
package com.game.rank;

import com.h.a.z.u.u.HttpUtils;

final class LevelRankListener implements HttpUtils.IReceiveListener {
	final RankUtil.IRankResultListener listener;

	LevelRankListener(RankUtil.IRankResultListener l) {
		this.listener = l;
	}

	@Override
	public void onFailure(String arg) {
		if (listener != null)
			listener.onResult();
	}

	@Override
	public void onSuccess(byte[] arg) throws Exception {
		if (listener != null)
			listener.onResult();
	}
}
