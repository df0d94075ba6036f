/*
 * Asks the server whether a tournament is running. requestResume turns the request into JSON, adds
 * Basic authorization and the app cookie, and sends it encrypted to the resume path.
 * fetchTournamentStatus then checks the reply and returns its is_tournament value as a string. A
 * missing reply or a false result becomes an exception.
 */
package com.meltedex.worker;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class TournamentResume extends RequestBuilder {

	public static String fetchTournamentStatus(TournamentStatusRequest req) throws Exception {

		ServerCallResponse resp = requestResume(req);
		if (resp == null) {
			throw new RequestFailedException("resume failed");
		}
		JSONObject jsonResponse = new JSONObject(resp.body);
		// The error text is read with getString, so a false result with no error field throws
		// JSONException instead.
		if (!jsonResponse.getBoolean("result")) {
			throw new Exception("resume failed: "
					+ jsonResponse.getString("error"));
		}
		return jsonResponse.getString("is_tournament");

	}

	private static ServerCallResponse requestResume(TournamentStatusRequest req)
			throws Exception {
		JSONObject data = buildBaseJson(req);
		JSONObject json = wrapRequest(req.applicationId, data);

		// The credentials are read back from the wrapped JSON, so wrapRequest has to leave a data
		// object holding user_id and application_id.
		Map<String, String> headers = buildAuthHeaders(json.getJSONObject("data").getString("user_id"), json.getJSONObject("data").getString(
				"application_id"), Meltedex.getReference().getCookie());

		String urlString = MeltedexConstants.BASE_URL + "/" + MeltedexConstants.RESUME_PATH;
		ServerCallResponse resp = HttpRequestSender
				.sendEncrypted(MeltedexConstants.IV_STRING,req.appSecret, urlString, json,
						headers);
		if (resp == null) {
			throw new RequestFailedException("init");
		}
		return resp;

	}
	private static Map<String, String> buildAuthHeaders(String userId, String appId,
			String cookie) {

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Basic "
				+ Base64.encodeToString((userId+":"+appId).getBytes(),
						Base64.NO_WRAP));
		headers.put("Cookie", cookie);
		headers.put("Content-Type", "application/json");
		headers.put("Accept", "application/json");
		return headers;
		}
}
