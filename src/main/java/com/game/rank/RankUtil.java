/*
 * Client for a cloud ranking service. Each call sends the app id to PluginConfig.CLOUD_API_URL,
 * names the action with "a" (set, get, getw or tags) and delivers results through listener
 * objects. Players are identified by a user key made of country, Base64 name and a device hash,
 * which parseRankList splits back apart. Static state holds the context from initialize, names by
 * tag, and the remaining time per tag.
 */
package com.game.rank;

import android.content.Context;

import com.h.a.z.u.df.PluginConfig;
import com.h.a.z.u.u.Base64;
import com.h.a.z.u.u.Base64DecoderException;
import com.h.a.z.u.u.HttpUtils;
import com.h.a.z.u.u.PluginUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankUtil {
	/**
	 * getTags() returns this same map, not a copy.
	 */
	static HashMap<String, String> tags = new HashMap<String, String>(1);
	/**
	 * Filled by parseRankList from the "lt" field; getWeeklyRankLeftTime returns 0 for tags never
	 * seen.
	 */
	static HashMap<String, Long> leftTimes = new HashMap<String, Long>(1);
	static Context context;

	/**
	 * Builds "country$base64(name)$md5(imsi+imei+android_id)", e.g. "US$Qm9i$…" for user "Bob" in
	 * the US, reading phone info through the context stored by initialize. Any exception is
	 * printed and null is returned.
	 */
	static String buildUserKey(String usr) {
		HashMap<String, String> info = PluginUtils.getPhoneInfo(context);
		String userKey = null;
		try {
			userKey = Locale.getDefault().getCountry() + "$" + Base64.encode(usr.getBytes()) +"$"
						+PluginUtils.md5(info.get("imsi") + info.get("imei") + info.get("android_id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userKey;
	}

	/**
	 * Turns a "rank|value" body into the caller's own entry, so "12|3400" gives rank 12 and value
	 * 3400. A null or empty body gives value 0 and rank 1000000. The listener is called without a
	 * null check.
	 */
	static void notifyLocalRank(byte[] body, String usr, IRankResultListener listener) {
		HashMap<String, String> mine = new HashMap<String, String>(0);
		mine.put("name", usr);
		mine.put("country", Locale.getDefault().getCountry());
		if (body != null && body.length > 0) {
			String str = new String(body);
			String[] parts = str.split("\\|");
			mine.put("rank", parts[0]);
			mine.put("value", parts[1]);

		} else {
			mine.put("value", "0");
			mine.put("rank", "1000000");
		}
		listener.onResult(mine);
	}

	/**
	 * Returns the caller's retVal unchanged if parsing fails before the new array is allocated;
	 * otherwise it returns the new array as filled so far.
	 */
	@SuppressWarnings("unchecked")
	static HashMap<String, String>[] parseRankList(String tag, byte[] body, HashMap<String, String>[] retVal) {

		try {
			JSONArray jsa;
			String str = new String(body);
			PluginUtils.println(str);
			// An object body also carries the remaining time "lt" for this tag and the list under
			// "lst"; otherwise the body is the list itself.
			if (str.length() > 0 && str.charAt(0) == '{') {
				JSONObject json = new JSONObject(str);
				leftTimes.put(tag, json.getLong("lt"));
				jsa = json.getJSONArray("lst");
			} else {
				jsa = new JSONArray(str);
			}
			// The array alternates user key and score, so six elements give three entries. An
			// entry whose name decodes to null is skipped, leaving a null slot at the end.
			int len = jsa.length();
			int j = 0;
			retVal = new HashMap[len >> 1];
			for (int i = 0; i < len; i += 2) {
				String userKey = jsa.getString(i);
				HashMap<String, String> map = new HashMap<String, String>(3);
				String[] keyParts = userKey.split("\\$");
				byte[] name = Base64.decode(keyParts[1]);
				if (name != null) {
					map.put("country", keyParts[0]);
					map.put("name", new String(name));
					map.put("value", jsa.getString(i + 1));
				} else {
					continue;
				}
				retVal[j ++] = map;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Base64DecoderException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Requests ranks fr through to; local switches the action from "get" to "getw", and the tag
	 * travels with the reply listener.
	 */
	public static void getCommonRank(String tag, int fr, int to, boolean local, IRankResultListener listener) {
		HttpUtils.makeRequest(false, PluginConfig.CLOUD_API_URL, new CommonRankFetchListener(tag, listener), "a",
				local ? "getw" : "get", "tag", tag, "id", String.valueOf(PluginConfig.CONF_APPID), "s", String.valueOf(fr), "e",
				String.valueOf(to));
	}

	/**
	 * Same as getCommonRank, plus the level sent as "l".
	 */
	public static void getLevelRank(String tag, int fr, int to, int level, boolean local, IRankResultListener listener) {
		HttpUtils.makeRequest(false, PluginConfig.CLOUD_API_URL, new LevelRankFetchListener(tag, listener), "a", local ? "getw" : "get",
				"tag", tag, "id", String.valueOf(PluginConfig.CONF_APPID), "l", String.valueOf(level), "s", String.valueOf(fr), "e",
				String.valueOf(to));
	}

	/**
	 * Looks up one player by the key from buildUserKey.
	 */
	public static void getMyselfRank(String tag, String usr, boolean local, IRankResultListener listener) {
		HttpUtils.makeRequest(false, PluginConfig.CLOUD_API_URL, new MyselfRankFetchListener(usr, listener), "a", local ? "getw" : "get",
				"tag", tag, "id", String.valueOf(PluginConfig.CONF_APPID), "v", buildUserKey(usr));
	}

	public static String getTags(String tag) {
		return tags.containsKey(tag) ? tags.get(tag) : "unknown";
	}

	public static HashMap<String, String> getTags() {
		return tags;
	}

	public static void getTags(Context ctx) {
		HttpUtils.makeRequest(false, PluginConfig.CLOUD_API_URL, new TagsFetchListener(), "a", "tags", "id", String.valueOf(PluginConfig.CONF_APPID),
				"l", PluginUtils.lang());
	}

	public static long getWeeklyRankLeftTime(String tag) {
		return leftTimes.containsKey(tag) ? leftTimes.get(tag).longValue() : 0;
	}

	/**
	 * Stores the context needed by buildUserKey and requests the tag list at once.
	 */
	public static void initialize(Context ctx) {
		context = ctx;
		getTags(context);
	}

	/**
	 * Submits value as "s" under the user key; the reply only triggers an empty onResult.
	 */
	public static void setCommonRank(String tag, String usr, int value, IRankResultListener listener) {
		HttpUtils.makeRequest(false, PluginConfig.CLOUD_API_URL, new CommonRankListener(listener), "a", "set", "s", String.valueOf(value), "tag", tag,
				"id", String.valueOf(PluginConfig.CONF_APPID), "v", buildUserKey(usr));
	}

	public static void setLevelRank(String tag, String usr, int value, int level, IRankResultListener listener) {
		HttpUtils.makeRequest(false, PluginConfig.CLOUD_API_URL, new LevelRankListener(listener), "a", "set", "s", String.valueOf(value), "tag", tag,
				"id", String.valueOf(PluginConfig.CONF_APPID), "l", String.valueOf(level), "v", buildUserKey(usr));
	}

	public static interface IRankResultListener {
		/**
		 * @param args: [0] for local rank, other for rank list this parameter may contains "country" or not
		 */
		void onResult(HashMap<String, String>... args);
	}
}
