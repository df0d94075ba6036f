/*
 * Reports a finished score submission to an optional rank listener. Success and failure alike call
 * onResult with no arguments, and the reply is ignored.
 */
package com.game.rank;

import com.h.a.z.u.u.HttpUtils;

final class CommonRankListener implements HttpUtils.IReceiveListener {
	final RankUtil.IRankResultListener listener;

	CommonRankListener(RankUtil.IRankResultListener l) {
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
