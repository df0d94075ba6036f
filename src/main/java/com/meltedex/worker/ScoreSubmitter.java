package com.meltedex.worker;

import org.json.JSONObject;

/**
 * Set's up data/request for score posting to server
 *
 */
class ScoreSubmitter extends RequestBuilder {

	/**
	 * entry point for score posting workflow
	 */
	public static void submitScore(final ScorePostRequest scoreRequest, final Meltedex meltedex) {
		sendScore(scoreRequest, meltedex);
	}

	/**
	 * This only queues the request. Failures while building it are printed and dropped, so the
	 * caller is not told.
	 */
	private static void sendScore(final ScorePostRequest scoreRequest, final Meltedex meltedex) {
		try {
			JSONObject requestBody = buildBaseJson(scoreRequest);
			requestBody.put("score", scoreRequest.score);

			JSONObject requestJson = wrapRequest(scoreRequest.applicationId, requestBody);
			ScorePoster.sharedInstance(meltedex).enqueue(requestJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
