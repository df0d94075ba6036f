package com.meltedex.worker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RequestBuilder {

	/**
	 * builds base body json to be encrypted in case requests requiring encryption ex: score posting/init call
	 */
	public static JSONObject buildBaseJson(EncryptionServerCallRequest entity) throws JSONException {
		JSONObject encryptData = new JSONObject();
		encryptData.put("application_id", entity.applicationId);
		encryptData.put("os_version", entity.osVersion);
		encryptData.put("user_id", entity.userId);
		encryptData.put("is_test", entity.isTest);
		encryptData.put("bundle_id", entity.bundleId);
		encryptData.put("bundle_version", entity.bundleVersion);
		encryptData.put("sdk_version", entity.sdkVersion);
		return encryptData;
	}

	/**
	 * wraps up the body json string in another json along with header parameters to prepare for encryption
	 */
	public static JSONObject wrapRequest(String applicationId, JSONObject data) throws JSONException {
		JSONObject wrapper = new JSONObject();
		wrapper.put("application_id", applicationId);
		wrapper.put("data", data);
		wrapper.put("security_v", MeltedexConstants.SECURITY_VERSION);
		MeltedexLog.debug(MeltedexConstants.LOG_TAG, "request data in server call: " + data);
		return wrapper;
	}

	/**
	 * http headers used for network handshake
	 */
	public static Map<String, String> defaultHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		headers.put("Accept", "application/json");
		return headers;
	}

	/**
	 * method to extract cookie from responses of http requests
	 */
	public static String extractCookie(ServerCallResponse response) {
		String cookie = null;
		if (response != null && response.headers != null) {
			JSONObject headers = response.headers;
			try {
				String cookies = headers.getString(MeltedexConstants.SET_COOKIE_HEADER);
				if (cookies != null) {
					String[] cookieBits = cookies.trim().split(";");
					if (cookieBits != null) {
						cookie = cookieBits[0];
					}
				}
			} catch (JSONException e) {
				// do nothing
			}
		}
		return cookie;
	}

}
