/*
 * Sends encrypted JSON requests by HTTP POST using the Apache client. sendEncrypted takes a
 * wrapper whose "data" member is a JSON object, replaces that member with its Base64 AES
 * ciphertext, and posts the result with the given headers. executePost turns a status of 400 or
 * above into null and any IOException into a generic exception.
 */
package com.meltedex.worker;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Handles network handshake with server
 *
 */
class HttpRequestSender {

	private static final String LOG_TAG = "meltedex";

	/**
	 * builds encrypted data and creates final request object to be sent out on network
	 */
	public static ServerCallResponse sendEncrypted(String ivString, String keyString, String url, JSONObject json, Map<String, String> headers) throws Exception {
		if (json == null) {
			MeltedexLog.debug(LOG_TAG,"request data missing, can not send network request");
			throw new Exception("Null payload");
		} else {
			// getJSONObject throws if "data" is missing or is not an object, so the payload must
			// have the shape RequestBuilder.wrapRequest produces.
			JSONObject dataJson = json.getJSONObject("data");
			String data = dataJson.toString();
			String encryptedData = AesEncryptor.encrypt(ivString, keyString, data);

			if (encryptedData == null) {
				throw new Exception("Encryption process failed");
			}

			// Copies the wrapper through its string form, so the caller's JSON keeps its plaintext
			// data object.
			JSONObject finalRequest = new JSONObject(json.toString());
			finalRequest.put("data", encryptedData);

			MeltedexLog.debug(LOG_TAG,"url hit: " + url + "\nnetwork request: " + finalRequest);
			ServerCallResponse response = executePost(headers, finalRequest, url);
			MeltedexLog.debug(LOG_TAG, response + "");
			return response;
		}
	}

	/**
	 * network handshake is done here
	 */
	private static ServerCallResponse executePost(Map<String, String> headers, JSONObject body, String url) throws Exception {
		if (body == null) {
			return null;
		}

		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(url);
			StringEntity entity = new StringEntity(body.toString());
			request.setEntity(entity);
			if (headers != null) {
				for (String key : headers.keySet()) {
					String value = headers.get(key);
					if (value != null) {
						request.addHeader(key, value);
					}
				}
			}
			HttpResponse response = httpClient.execute(request);

			if (response.getStatusLine().getStatusCode() >= 400) {
				MeltedexLog.debug(LOG_TAG, "network response code: " + response.getStatusLine());
				return null;
			}
			MeltedexLog.debug(LOG_TAG, "DONE POST " + url);
			return new ServerCallResponse(response);
		} catch (IOException e) {
			throw new Exception("Could not connect to server.");
		} finally {
			// Shutting the connection manager down in finally releases this per-call client on
			// success, on an error status and on an exception alike.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
