package com.h.a.z.u.df;

/**
 * Plain stand-in for the game's ad framework settings: a table of ad settings, all off (0) until
 * the host sets them, and the rank server's address and the app's id, which the host sets.
 */
public class PluginConfig {
	public enum SETTING_IDX {
		START_AD, CUSTOM_AD, PAUSE_AD, PASSLEVEL_AD
	}

	public static class INTERSTITIAL_MODE {
		public static final int ADMOB = 2;
	}

	public static String CLOUD_API_URL;

	public static int CONF_APPID;

	private static final int[] settings = new int[SETTING_IDX.values().length];

	public static int getSetting(SETTING_IDX idx) {
		return settings[idx.ordinal()];
	}

	public static void setSetting(SETTING_IDX idx, int value) {
		settings[idx.ordinal()] = value;
	}
}
