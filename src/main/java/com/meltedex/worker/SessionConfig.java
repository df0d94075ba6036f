/*
 * Immutable value object: the constructor sets each field once and every getter only returns it,
 * so a changed session needs a new instance.
 */
package com.meltedex.worker;

/**
 * The session that the server gives a registered device.
 */
class SessionConfig {
	private final String sessionId;
	/**
	 * Kept as the raw string, not a boolean, so callers must compare its text themselves.
	 */
	private final String isPostScore;
	private final String webViewUrl;
	private final String cookies;
	private final int popupWidth;
	private final int popupHeight;

	SessionConfig(String sessionId, String isPostScore, String webViewUrl, String isShowButton, String cookies, int popupWidth,
			int popupHeight) {
		this.sessionId = sessionId;
		this.isPostScore = isPostScore;
		this.webViewUrl = webViewUrl;
		this.cookies = cookies;
		this.popupWidth = popupWidth;
		this.popupHeight = popupHeight;
	}

	String getSessionId() {
		return sessionId;
	}

	String isPostScore() {
		return isPostScore;
	}

	String getWebViewUrl() {
		return webViewUrl;
	}

	String getCookies() {
		return cookies;
	}

	int getPopupWidth() {
		return popupWidth;
	}

	int getPopupHeight() {
		return popupHeight;
	}
}
