/*
 * Decrypts with the first 32 bytes of the secret and 16 of the IV, so a shorter secret fails;
 * unreadable data gets result false, an unknown path 404 and bad JSON 400. Sessions and best
 * scores belong to each instance, so a new server answers an old session with code 2500, and a
 * device's first score always counts as beaten.
 */
package com.meltedex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Plain stand-in for the tournament server, on 127.0.0.1. It reads the AES-encrypted "data" of
 * /init, /resume and /save_score with the app's secret, gives sessions, says whether its
 * tournament runs and keeps the scores it gets.
 */
public class TournamentServer {
	private final HttpServer server;
	private final String appId;
	private final String secret;
	private final String iv;
	private final boolean postScore;
	private final boolean tournament;
	private final Set<String> sessions = new HashSet<String>();
	private final Map<String, Double> bestScores = new HashMap<String, Double>();
	private final List<String> scores = new ArrayList<String>();

	public TournamentServer(String appId, String secret, String iv, boolean postScore, boolean tournament) throws Exception {
		this.appId = appId;
		this.secret = secret;
		this.iv = iv;
		this.postScore = postScore;
		this.tournament = tournament;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The scores received so far. */
	public synchronized List<String> scores() {
		return new ArrayList<String>(scores);
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		JSONObject answer = new JSONObject();
		try {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			JSONObject request = new JSONObject(body.toString("UTF-8"));
			JSONObject data;
			try {
				if (!appId.equals(request.getString("application_id"))) {
					throw new IllegalArgumentException("unknown application");
				}
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret.getBytes("UTF-8"), 0, 32, "AES"),
						new IvParameterSpec(iv.getBytes("UTF-8"), 0, 16));
				data = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(request.getString("data"))), "UTF-8"));
			} catch (Exception e) {
				answer.put("result", false).put("error", "could not read the data: " + e);
				reply(ex, answer);
				return;
			}
			if (path.endsWith("/init")) {
				String session = UUID.randomUUID().toString();
				sessions.add(session);
				answer.put("result", true).put("session_id", session).put("is_post_score", postScore)
						.put("url_webview", url() + "/tournament?app=" + appId).put("is_show_button", "true")
						.put("webview_width_percentage", 90).put("webview_height_percentage", 80);
				ex.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
			} else if (path.endsWith("/resume")) {
				answer.put("result", true).put("is_tournament", String.valueOf(tournament));
			} else if (path.endsWith("/save_score")) {
				if (!sessions.contains(request.optString("session_id"))) {
					answer.put("result", false).put("code", 2500);
				} else if (!tournament) {
					answer.put("result", false).put("code", 3000);
				} else {
					String score = data.getString("score");
					String device = data.getString("user_id");
					scores.add(score);
					Double best = bestScores.get(device);
					boolean beaten = best == null || Double.parseDouble(score) > best;
					if (beaten) {
						bestScores.put(device, Double.parseDouble(score));
					}
					answer.put("result", true).put("is_show_popup", beaten);
				}
			} else {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			reply(ex, answer);
		} catch (Exception e) {
			ex.sendResponseHeaders(400, -1);
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, JSONObject answer) throws java.io.IOException {
		byte[] bytes = answer.toString().getBytes("UTF-8");
		ex.getResponseHeaders().add("Content-Type", "application/json");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
