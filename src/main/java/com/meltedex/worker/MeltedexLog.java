/*
 * Thin wrapper over android.util.Log: error, warn and info write to the system log, debug and
 * verbose drop their message, and two helpers log fixed success texts at info level.
 */
package com.meltedex.worker;

import android.util.Log;

public class MeltedexLog {
	static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	private static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	static void debug(String tag, String msg) {
	}

	static void verbose(String tag, String msg) {
	}

	static void initSuccessful(String tag) {
		info(tag, "Application successfully initialised. Congrats!");
	}

	static void scoreSuccessfullyPosted(String tag,String msg) {
		info(tag, "Score "+msg+" successfully posted. Congrats!");
	}
}
