/*
 * Base for ad plug-ins. init stores the activity and listener in protected fields, and show
 * replaces the listener. The ready flag is set through setReady and read by isReady, and getName
 * returns the runtime class's simple name.
 */
package com.game.ads;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Keeps the activity and the listener that the subclasses show their ads with.
 */
public abstract class AbsAndroidAd implements IAd {
	protected Activity activity;
	protected IAdListener listener;
	protected boolean ready;

	@Override
	public void init(Activity act, JSONObject json, IAdListener listener) {
		this.activity = act;
		this.listener = listener;
	}

	@Override
	public void show(boolean loop, IAdListener listener, Object... params) {
		// Callbacks after this call go to the listener passed to the latest show.
		this.listener = listener;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public String getName() {
		return getClass().getSimpleName();
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
}
