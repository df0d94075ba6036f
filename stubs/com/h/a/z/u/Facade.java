package com.h.a.z.u;

import com.game.ads.IAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plain stand-in for the game's ad framework facade: it records and prints the ad requests that
 * the plug-ins hand back to the host, which owns the interstitials.
 */
public class Facade {
	private static final Facade instance = new Facade();

	/** The requests made so far, as "MODE@POS". */
	public final List<String> requests = new ArrayList<String>();

	public static Facade Instance() {
		return instance;
	}

	public void showAd(IAd.AD_MODE mode, IAd.AD_POS pos) {
		requests.add(mode + "@" + pos);
		System.out.println("Facade.showAd " + mode + " at " + pos);
	}

	public static String getLangCode() {
		return Locale.getDefault().toString();
	}
}
