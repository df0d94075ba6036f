package com.game.rank;

import com.h.a.z.u.u.HttpUtils;

/**
 * Hands a fetched score list to the listener; a failed request gives no maps.
 */
final class CommonRankFetchListener implements HttpUtils.IReceiveListener {
	final String tag;
	final RankUtil.IRankResultListener listener;

	CommonRankFetchListener(String tag, RankUtil.IRankResultListener l) {
		this.tag = tag;
		this.listener = l;
	}

	@Override
	public void onFailure(String arg) {
		// A failure still calls back, with no maps, so the caller hears of it.
		if (listener != null)
			listener.onResult();
	}

	@Override
	public void onSuccess(byte[] arg) throws Exception {
		// The body becomes one map per player, in rank order, highest value first.
		if (listener != null)
			listener.onResult(RankUtil.parseRankList(tag, arg, null));
	}
}
