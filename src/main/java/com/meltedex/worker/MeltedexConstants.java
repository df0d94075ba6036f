/*
 * Holds request paths, response codes, intent extra keys and settings shared across the worker
 * package. The fields not marked final are mutable statics, so a change to any of them is seen by
 * every reader.
 */
package com.meltedex.worker;

class MeltedexConstants {
	
	static final String SET_COOKIE_HEADER = "Set-Cookie";
	
	static final int CODE_SESSION_EXPIRED = 2500;

	static final int CODE_TOURNAMENT_END = 3000;
	
	static final String INIT_PATH = "init";

	static final String SAVE_SCORE_PATH = "save_score";

	static final String RESUME_PATH = "resume";
	
	/**
	 * These extra keys are shared between the intent built in showPopup and the activity that
	 * reads it.
	 */
	static final String WEBVIEW_URL_EXTRA = "WebViewUrl";

	static final String COOKIES_EXTRA = "cookies";

	static final String POPUP_WIDTH_EXTRA = "popupWidth";

	static final String POPUP_HEIGHT_EXTRA = "popupHeight";

	static final String UDID_EXTRA = "udid";

	static final String APPLICATION_ID_EXTRA = "applicationId";
	
	static String SESSION_TOKEN;

	static String IV_STRING = "initialvector123";
	
	static String SECURITY_VERSION = "0";
	
	static String BASE_URL = "https://sdk.scorehub.example";
	
	static String SDK_VERSION = "1.8";
	
	static String LOG_TAG = "meltedex";
	
	static String FALSE_VALUE = "false";
	
}
