package com.game.rank;

import com.h.a.z.u.u.HttpUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Fills the tag names from the server's object of tag to name; a failure keeps the names there
 * are.
 */
final class TagsFetchListener implements HttpUtils.IReceiveListener {

	@Override
	public void onFailure(String arg) {
	}

	@Override
	public void onSuccess(byte[] arg) throws Exception {
		// The body is decoded with the platform's default charset.
		JSONObject json = new JSONObject(new String(arg));
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Names are added or replaced by tag; tags the server leaves out keep their old names.
			RankUtil.tags.put(key, json.getString(key));
		}
	}
}
