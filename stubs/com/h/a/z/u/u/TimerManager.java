package com.h.a.z.u.u;

import android.content.Context;

/**
 * Plain stand-in for the game's ad framework timer: nothing in the project adds an event, so
 * there is nothing to remove.
 */
public class TimerManager {
	public static void Init(Context ctx) {
	}

	public static void removeEventListener(short id) {
	}
}
