/*
 * Points PluginConfig's cloud URL and app id at a local RankServer that knows two tag names, then
 * initializes RankUtil. It sets three players' scores and one level score, and then fetches the
 * common, weekly, level and own-rank lists. After each call, print waits up to ten seconds for the
 * single result the listener queues. The tag names are printed at the end.
 */
package com.game.rank;

import android.content.Context;

import com.game.server.RankServer;
import com.h.a.z.u.df.PluginConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A game that keeps its leaderboards on the rank server (here its stand-in): run by
 * mvn -B test -Dtest=RankExample.
 */
@RunWith(RobolectricTestRunner.class)
public class RankExample {
	/**
	 * The queue holds one entry, and add throws IllegalStateException when it is full, so each
	 * call must be followed by a print that takes its result.
	 */
	private final BlockingQueue<String> results = new ArrayBlockingQueue<String>(1);
	private final RankUtil.IRankResultListener printer = new RankUtil.IRankResultListener() {
		public void onResult(HashMap<String, String>... args) {
			// A set call, or a failed request, answers with no maps, which prints as "[]".
			results.add(Arrays.toString(args));
		}
	};

	@Test
	public void run() throws Exception {
		Map<String, String> tagNames = new HashMap<String, String>();
		tagNames.put("score", "High scores");
		tagNames.put("coins", "Most coins");
		RankServer server = new RankServer(tagNames);
		// Both values must be set before initialize, because RankTest expects tags to be fetched
		// from this URL during initialize.
		PluginConfig.CLOUD_API_URL = server.url();
		PluginConfig.CONF_APPID = 1001;
		Context ctx = RuntimeEnvironment.getApplication();

		RankUtil.initialize(ctx);
		String[] players = { "Ann", "Bob", "Cid" };
		int[] values = { 300, 500, 100 };
		for (int i = 0; i < players.length; i++) {
			// One device, so each name is a player of its own.
			RankUtil.setCommonRank("score", players[i], values[i], printer);
			print("set " + players[i] + " " + values[i]);
		}
		RankUtil.setLevelRank("score", "Ann", 42, 3, printer);
		print("set level 3 for Ann 42");
		RankUtil.getCommonRank("score", 1, 10, false, printer);
		print("common list");
		// Page 1 with a count of 2 and weekly true gives only the top two of the weekly board.
		RankUtil.getCommonRank("score", 1, 2, true, printer);
		print("weekly list, top two");
		// The left time comes from the weekly list fetched just above; RankTest expects 0 for a
		// tag that was only fetched as a common list.
		System.out.println("weekly left time: " + RankUtil.getWeeklyRankLeftTime("score") + " s");
		RankUtil.getLevelRank("score", 1, 10, 3, false, printer);
		print("level 3 list");
		RankUtil.getMyselfRank("score", "Ann", false, printer);
		print("Ann's own rank");
		// Zed never set a score; RankTest expects rank "1000000" and value "0" in this case.
		RankUtil.getMyselfRank("score", "Zed", false, printer);
		print("unknown player's own rank");
		System.out.println("tags: " + RankUtil.getTags() + ", score is " + RankUtil.getTags("score")
				+ ", level is " + RankUtil.getTags("level"));
		server.stop();
	}

	private void print(String what) throws InterruptedException {
		// If nothing arrives within ten seconds, poll returns null and "null" is printed.
		System.out.println(what + ": " + results.poll(10, TimeUnit.SECONDS));
	}
}
