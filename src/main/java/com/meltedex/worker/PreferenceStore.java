/*
 * Persists SDK state in one private SharedPreferences file: the used flag, session token,
 * install-source code and tournament status, each under its own key. The file handle is cached in
 * a static on first use, so later calls ignore which activity they are passed. Writes use commit,
 * which blocks the caller until the change is written to disk.
 */
package com.meltedex.worker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

class PreferenceStore {
	
	private static SharedPreferences prefs;

	public static void saveUsedFlag(Activity activity, String usedFlag) {
		initPrefs(activity);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString("bbbbbb", usedFlag);
		prefEditor.commit();
	}

	public static String getUsedFlag(Activity activity) {
		initPrefs(activity);
		return prefs.getString("bbbbbb", null);
	}
	
	private static void initPrefs(Activity activity) {
		if (prefs == null) {
			prefs = activity.getSharedPreferences("meltedex_master", Context.MODE_PRIVATE);
		}
	}

	/**
	 * read the session token on permanent storage
	 */
	public static String getSessionToken(Activity activity) {
		initPrefs(activity);
		return prefs.getString("aaaa", null);
	}

	/**
	 * save the session token received from server on disk for future use
	 */
	public static void saveSessionToken(Activity activity, String sessionToken) {
		initPrefs(activity);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString("aaaa", sessionToken);
		prefEditor.commit();
	}

	/**
	 * Removes the key, so getSessionToken returns null afterwards.
	 */
	public static void clearSessionToken(Activity activity) {
		initPrefs(activity);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.remove("aaaa");
		prefEditor.commit();
	}

	public static String getStoredInstallSource(Activity activity) {
		initPrefs(activity);
		return prefs.getString("cccc", null);
	}

	public static void saveStoredInstallSource(Activity activity, String installSource) {
		initPrefs(activity);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString("cccc", installSource);
		prefEditor.commit();
	}

	public static String isTournament(Activity activity) {
		initPrefs(activity);
		// Defaults to "false", so a status that was never fetched reads as no tournament in
		// Meltedex.isTournamentThere.
		return prefs.getString("dddd", "false");
	}

	public static void saveTournamentStatus(Activity activity, String tournamentStatus) {
		initPrefs(activity);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString("dddd", tournamentStatus);
		prefEditor.commit();
	}
	
}
