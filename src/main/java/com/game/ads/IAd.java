package com.game.ads;

import android.app.Activity;

import org.json.JSONObject;

/**
 * An ad plug-in as the game's ad framework loads it.
 */
public interface IAd {
	public enum AD_POS {
		GAME_START, GAME_PAUSE, GAME_PASSLEVEL, GAME_CUSTOM, GAME_EXIT;

		/**
		 * The position's code, as the host's prepare call takes it.
		 */
		public int getPos() {
			// The code is the ordinal, so GAME_START is 0 and GAME_EXIT 4; reordering the
			// constants changes the codes.
			return ordinal();
		}
	}

	public enum AD_MODE {
		INTERSTITIAL
	}

	void init(Activity act, JSONObject json, IAdListener listener);

	void show(boolean loop, IAdListener listener, Object... params);

	boolean isReady();

	String getName();
}
