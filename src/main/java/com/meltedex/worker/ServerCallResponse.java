package com.meltedex.worker;

import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * A server's answer: the body as text, and the headers by name.
 */
class ServerCallResponse {
	String body;
	JSONObject headers = new JSONObject();

	ServerCallResponse(HttpResponse response) throws Exception {
		body = EntityUtils.toString(response.getEntity());
		// Header names are case-insensitive: each is kept in its usual form, such as "Set-Cookie".
		for (Header header : response.getAllHeaders()) {
			// "content-TYPE" becomes "Content-Type"; a later header of the same name replaces the
			// earlier one.
			StringBuilder name = new StringBuilder(header.getName().toLowerCase(Locale.US));
			for (int i = 0; i < name.length(); i++) {
				if (i == 0 || name.charAt(i - 1) == '-') {
					name.setCharAt(i, Character.toUpperCase(name.charAt(i)));
				}
			}
			headers.put(name.toString(), header.getValue());
		}
	}
}
