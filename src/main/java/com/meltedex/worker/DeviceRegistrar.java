/*
 * Registers the device with the server. sendRegistration extends the shared base JSON with device
 * fields, wraps it, encrypts it with the app secret and posts it to the init path. registerDevice
 * then parses the reply into a SessionConfig. A null response or a false "result" flag becomes an
 * exception, so callers receive either a full session or a throw.
 */
package com.meltedex.worker;

import org.json.JSONArray;
import org.json.JSONObject;

class DeviceRegistrar extends RequestBuilder {

	/**
	 * Server api call to register the device
	 */
	public static SessionConfig registerDevice(RegistrationRequest entity) throws Exception {
		ServerCallResponse response = sendRegistration(entity);
		if (response == null) {
			throw new RequestFailedException("device registration failed");
		}

		JSONObject wrappedJson = new JSONObject(response.body);
		if (!wrappedJson.getBoolean("result")) {
			String errorMessage = wrappedJson.getString("error");
			throw new Exception("device registration failed: " + errorMessage);
		}
		// is_post_score is read as a boolean and passed on as the text "true" or "false". Any
		// missing key makes its getter throw JSONException, which aborts registration.
		return new SessionConfig(wrappedJson.getString("session_id"), wrappedJson.getBoolean("is_post_score") + "",
				wrappedJson.getString("url_webview"), wrappedJson.getString("is_show_button"), extractCookie(response),
				wrappedJson.getInt("webview_width_percentage"), wrappedJson.getInt("webview_height_percentage"));
	}

	/**
	 * internal util method to send registration data
	 */
	private static ServerCallResponse sendRegistration(RegistrationRequest entity) throws Exception {
		JSONObject requestBody = buildBaseJson(entity);
		requestBody.put("device_model", entity.deviceModel);
		requestBody.put("device_make", entity.deviceMake);
		requestBody.put("language_code", entity.languageCode);
		// Optional fields are sent only when set; isFreshInstall is set only while no used flag
		// has been stored yet.
		if (entity.networkType != null) {
			requestBody.put("network_type", entity.networkType);
		}
		if (entity.isFreshInstall != null) {
			requestBody.put("is_fresh_install", entity.isFreshInstall);
		}

		if (entity.emails != null) {
			JSONArray emailJson = new JSONArray(entity.emails);
			requestBody.put("emails", emailJson);
		}

		JSONObject requestJson = wrapRequest(entity.applicationId, requestBody);
		String url = MeltedexConstants.BASE_URL + "/" + MeltedexConstants.INIT_PATH;

		ServerCallResponse response = HttpRequestSender.sendEncrypted(MeltedexConstants.IV_STRING, entity.appSecret, url, requestJson,
				defaultHeaders());

		if (response == null) {
			throw new RequestFailedException(MeltedexConstants.INIT_PATH);
		} else {
			return response;
		}
	}

}
