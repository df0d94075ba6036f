/*
 * Robolectric tests of RankUtil against a local RankServer that knows one tag name. setUp points
 * PluginConfig at the server and initializes RankUtil, and tearDown stops the server. Each call
 * answers through the listener, which puts the maps into a one-slot queue. result then waits up to
 * ten seconds for them and fails the test if nothing arrived. The tests cover set calls answering
 * with no maps, list order, the weekly left time, separate level boards, own rank for known and
 * unknown players, and failed requests.
 */
package com.game.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.server.RankServer;
import com.h.a.z.u.df.PluginConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankTest {
	/**
	 * With one slot, a second answer arriving before result takes the first makes add throw inside
	 * the listener.
	 */
	private final BlockingQueue<HashMap<String, String>[]> results = new ArrayBlockingQueue<HashMap<String, String>[]>(1);
	private final RankUtil.IRankResultListener listener = new RankUtil.IRankResultListener() {
		public void onResult(HashMap<String, String>... args) {
			results.add(args);
		}
	};
	private RankServer server;

	@Before
	public void setUp() throws Exception {
		Map<String, String> names = new HashMap<String, String>();
		names.put("score", "High scores");
		server = new RankServer(names);
		PluginConfig.CLOUD_API_URL = server.url();
		PluginConfig.CONF_APPID = 7;
		RankUtil.initialize(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private HashMap<String, String>[] result() throws InterruptedException {
		HashMap<String, String>[] maps = results.poll(10, TimeUnit.SECONDS);
		// A null poll means no answer came within ten seconds.
		assertTrue("no result", maps != null);
		return maps;
	}

	private void set(String tag, String usr, int value) throws InterruptedException {
		RankUtil.setCommonRank(tag, usr, value, listener);
		// Setting a score is expected to answer with zero maps.
		assertEquals(0, result().length);
	}

	private static String names(HashMap<String, String>[] maps) {
		StringBuilder text = new StringBuilder();
		for (HashMap<String, String> map : maps) {
			// Each map becomes "country name value;", so both order and content are checked in a
			// single string.
			text.append(map.get("country")).append(' ').append(map.get("name")).append(' ').append(map.get("value")).append(';');
		}
		return text.toString();
	}

	@Test
	public void tagsAreFetchedOnInitialize() throws Exception {
		// Tags arrive after initialize returns; this waits at most 200 rounds of 25 ms, about five
		// seconds.
		for (int i = 0; i < 200 && RankUtil.getTags().isEmpty(); i++) {
			Thread.sleep(25);
		}
		assertEquals("High scores", RankUtil.getTags("score"));
		// A tag the server does not name reads as "unknown", and only the one name the server gave
		// is stored.
		assertEquals("unknown", RankUtil.getTags("coins"));
		assertEquals(1, RankUtil.getTags().size());
	}

	@Test
	public void scoresComeBackInRankOrder() throws Exception {
		set("common", "Ann", 300);
		set("common", "Bob", 500);
		RankUtil.getCommonRank("common", 1, 10, false, listener);
		// The highest value comes first: Bob's 500 before Ann's 300, each with country "US".
		assertEquals("US Bob 500;US Ann 300;", names(result()));
		// No weekly list was fetched for this tag, so its left time is 0.
		assertEquals(0, RankUtil.getWeeklyRankLeftTime("common"));
	}

	@Test
	public void weeklyListGivesTheLeftTime() throws Exception {
		set("weekly", "Ann", 300);
		set("weekly", "Bob", 500);
		// Page 1 with a count of 1 returns only the top entry.
		RankUtil.getCommonRank("weekly", 1, 1, true, listener);
		assertEquals("US Bob 500;", names(result()));
		long left = RankUtil.getWeeklyRankLeftTime("weekly");
		// The left time is in seconds and at most one week, 7 * 24 * 3600 = 604800.
		assertTrue(left > 0 && left <= 7 * 24 * 3600);
	}

	@Test
	public void levelBoardsAreKeptApart() throws Exception {
		// Levels 1 and 2 share a tag, but each level list holds only its own score.
		RankUtil.setLevelRank("level", "Ann", 10, 1, listener);
		assertEquals(0, result().length);
		RankUtil.setLevelRank("level", "Bob", 20, 2, listener);
		assertEquals(0, result().length);
		RankUtil.getLevelRank("level", 1, 10, 1, false, listener);
		assertEquals("US Ann 10;", names(result()));
		RankUtil.getLevelRank("level", 1, 10, 2, false, listener);
		assertEquals("US Bob 20;", names(result()));
	}

	@Test
	public void ownRankOfKnownAndUnknownPlayers() throws Exception {
		set("mine", "Ann", 300);
		set("mine", "Bob", 500);
		RankUtil.getMyselfRank("mine", "Ann", false, listener);
		HashMap<String, String> ann = result()[0];
		// Ann is behind Bob's 500, so her rank is "2".
		assertEquals(Arrays.asList("Ann", "US", "2", "300"),
				Arrays.asList(ann.get("name"), ann.get("country"), ann.get("rank"), ann.get("value")));
		RankUtil.getMyselfRank("mine", "Zed", false, listener);
		HashMap<String, String> zed = result()[0];
		// A player with no score gets rank "1000000" and value "0".
		assertEquals(Arrays.asList("1000000", "0"), Arrays.asList(zed.get("rank"), zed.get("value")));
	}

	@Test
	public void failedRequestsGiveNoMaps() throws Exception {
		// With the server down, each request fails and the fetch listeners answer with no maps.
		server.stop();
		RankUtil.getCommonRank("common", 1, 10, false, listener);
		assertEquals(0, result().length);
		RankUtil.getMyselfRank("common", "Ann", false, listener);
		assertEquals(0, result().length);
	}
}
