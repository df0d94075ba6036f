/*
 * Boards live in memory only, keyed by id, tag and level, so they are lost on stop. A set keeps
 * the larger of the old and new value; a lookup by v gives "place|value" or empty text; any
 * failure answers 400 with the exception text.
 */
package com.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain stand-in for the game's rank server, on 127.0.0.1: it keeps each player's best value per
 * app, tag and level in memory and answers the requests that RankUtil sends ("a" = set, get, getw
 * or tags).
 */
public class RankServer {
	private final HttpServer server;
	private final Map<String, String> tags;
	/** app$tag$level to user key to best value. */
	private final Map<String, Map<String, Long>> boards = new HashMap<String, Map<String, Long>>();

	public RankServer(Map<String, String> tags) throws Exception {
		this.tags = tags;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/rank";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws java.io.IOException {
		byte[] bytes;
		int status = 200;
		try {
			Map<String, String> q = new HashMap<String, String>();
			String query = ex.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			bytes = answer(q).getBytes("UTF-8");
		} catch (Exception e) {
			status = 400;
			bytes = e.toString().getBytes("UTF-8");
		}
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String answer(Map<String, String> q) throws Exception {
		String a = String.valueOf(q.get("a"));
		if (a.equals("tags")) {
			return new JSONObject(tags).toString();
		}
		Map<String, Long> board = boards.computeIfAbsent(q.get("id") + "$" + q.get("tag") + "$" + q.get("l"),
				k -> new HashMap<String, Long>());
		String usr = q.get("v");
		if (a.equals("set")) {
			board.merge(usr, Long.parseLong(q.get("s")), Math::max);
			return "ok";
		}
		if (!a.equals("get") && !a.equals("getw")) {
			throw new IllegalArgumentException("unknown action " + a);
		}
		List<Map.Entry<String, Long>> ranked = new ArrayList<Map.Entry<String, Long>>(board.entrySet());
		ranked.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
		if (usr != null) {
			for (int i = 0; i < ranked.size(); i++) {
				if (ranked.get(i).getKey().equals(usr)) {
					return (i + 1) + "|" + ranked.get(i).getValue();
				}
			}
			return "";
		}
		// Places s to e, counting the best as place 1.
		int from = Math.max(Integer.parseInt(q.get("s")), 1) - 1;
		int to = Math.min(Integer.parseInt(q.get("e")), ranked.size());
		JSONArray lst = new JSONArray();
		for (int i = from; i < to; i++) {
			lst.put(ranked.get(i).getKey()).put(String.valueOf(ranked.get(i).getValue()));
		}
		return a.equals("get") ? lst.toString()
				: new JSONObject().put("lt", secondsLeftInWeek()).put("lst", lst).toString();
	}

	private static long secondsLeftInWeek() {
		ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
		LocalDate monday = now.toLocalDate().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
		return monday.atStartOfDay(ZoneOffset.UTC).toEpochSecond() - now.toEpochSecond();
	}
}
