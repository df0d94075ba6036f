package com.game.rank;

import com.h.a.z.u.u.HttpUtils;

/**
 * Hands the player's own rank to the listener; a failed request gives no maps.
 */
final class MyselfRankFetchListener implements HttpUtils.IReceiveListener {
	final String usr;
	final RankUtil.IRankResultListener listener;

	MyselfRankFetchListener(String usr, RankUtil.IRankResultListener l) {
		this.usr = usr;
		this.listener = l;
	}

	@Override
	public void onFailure(String arg) {
		if (listener != null)
			listener.onResult();
	}

	@Override
	public void onSuccess(byte[] arg) throws Exception {
		// The player's own map comes back; a player with no score gets rank 1000000 and value 0.
		if (listener != null)
			RankUtil.notifyLocalRank(arg, usr, listener);
	}
}
