package com.h.a.z.u;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Plain stand-in for the game's ad framework: invoke calls the host-side method of that name,
 * here only prepare, which puts an in-game ad on the activity's screen.
 */
public class SOMaster {
	/** Whether the host has an in-game ad to give; a test may turn it off. */
	public static boolean hasInGameAd = true;

	public static Object invoke(Context ctx, String method, Class<?>[] types, Object[] args) {
		try {
			return SOMaster.class.getMethod(method, types).invoke(null, args);
		} catch (Exception e) {
			throw new IllegalStateException("host call " + method + " failed", e);
		}
	}

	public static RelativeLayout prepare(Context ctx, FrameLayout parent, int imageId, int pos,
			int orientation, Class<?> facade) {
		if (!hasInGameAd) {
			return null;
		}
		((Activity) ctx).addContentView(parent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return (RelativeLayout) parent.getChildAt(0);
	}
}
