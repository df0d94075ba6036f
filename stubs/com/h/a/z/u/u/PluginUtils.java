/*
 * md5 gives 32 lowercase hex digits; %032x restores leading zeros that BigInteger drops.
 */
package com.h.a.z.u.u;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;

/**
 * Small working replacement for the ad framework's device and text helpers.
 */
public class PluginUtils {
	@SuppressWarnings({ "deprecation", "MissingPermission", "HardwareIds" })
	public static HashMap<String, String> getPhoneInfo(Context ctx) {
		HashMap<String, String> info = new HashMap<String, String>(3);
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		info.put("imsi", tm.getSubscriberId());
		info.put("imei", tm.getDeviceId());
		info.put("android_id", Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
		return info;
	}

	public static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	public static void println(String text) {
		System.out.println(text);
	}

	public static String lang() {
		return Locale.getDefault().getLanguage();
	}
}
