/*
 * Gathers device, app and network facts from Android system services for building server requests:
 * build fields, the Android ID, account names shaped like email addresses, network type, app
 * version and an install-source code. Lookups that need a permission check it first. When it is
 * missing they log a warning and fall back to an empty set or a placeholder string instead of
 * throwing.
 */
package com.meltedex.worker;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Fetches basic device info from system internals 
 *
 */
class DeviceInfo {

	/**
	 * Combines three checks into one code. A recorded installer gives 0, or 2 in friendly mode.
	 * Otherwise a non-debuggable build gives 5 or 6 and a debuggable one gives 7 or 8, with the
	 * higher value of each pair used in friendly mode. For example, a debuggable build with no
	 * recorded installer, outside friendly mode, returns 7.
	 */
	public static int getInstallSource(Context context) {
		boolean isFriendlyMode = BuildChecker.isFriendlyMode();

		if (hasInstaller(context)) {
			if (isFriendlyMode) {
				return 2;
			} else {
				return 0;
			}
		} else {
			if (isNotDebuggable(context)) {
				if (isFriendlyMode) {
					return 6;
				} else {
					return 5;
				}
			} else {
				if (isFriendlyMode) {
					return 8;
				} else {
					return 7;
				}
			}
		}
	}

	private static boolean hasInstaller(Context context) {
		// getInstallerPackageName returns null when the system recorded no installer for this
		// package.
		return (context.getPackageManager().getInstallerPackageName(context.getPackageName())) != null;
	}

	private static boolean isNotDebuggable(Context context) {
		// Defaults to false, so a failed package lookup counts as debuggable and sends
		// getInstallSource to the 7/8 branch.
		boolean returnValue = false;
		try {
			returnValue = (((context.getPackageManager().getPackageInfo(context.getPackageName(), 0)).applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	public static boolean isRestricted(String value) {
		return false;
	}

	/**
	 * return OS version being used on device
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * return device model information
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * return manufacturer information
	 */
	public static String getDeviceMake() {
		return Build.MANUFACTURER;
	}

	/**
	 * returns an androidId that uniquely identifies a device
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * method attempts to fetch email addresses associated with the device
	 */
	public static Set<String> getAccountEmails(Context context) {
		Set<String> returnVal = new HashSet<String>();
		boolean granted = hasPermission(context, "android.permission.GET_ACCOUNTS");
		if (granted) {
			Account[] list = AccountManager.get(context).getAccounts();
			String id = null;
			for (int i = 0; i < list.length; i++) {
				id = list[i].name;
				// Only account names matching the platform email pattern are kept, and the set
				// collapses the same name appearing under several accounts.
				if (Patterns.EMAIL_ADDRESS.matcher(id).matches()) {
					returnVal.add(id);
				}
			}
		} else {
			MeltedexLog.warn(MeltedexConstants.LOG_TAG, "Add the permission- android.permission.GET_ACCOUNTS");
		}
		return returnVal;
	}

	/**
	 * method to eliminate duplicates in list of strings
	 */
	public static ArrayList<String> removeDuplicates(ArrayList<String> arlList) {
		// LinkedHashSet keeps the first occurrence of each string in its original order, so
		// ["a","b","a"] becomes ["a","b"].
		LinkedHashSet<String> listToSet = new LinkedHashSet<String>(arlList);
		// Create The ArrayList and add the values
		// from the set into the new ArrayList
		ArrayList<String> listWithoutDuplicates = new ArrayList<String>(listToSet);
		return listWithoutDuplicates;
	}

	/**
	 * returns network type and its subtype if network is available
	 */
	public static String getNetworkType(Context context) {
		String networkType;
		boolean granted = hasPermission(context, "android.permission.ACCESS_NETWORK_STATE");
		if (granted) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With the permission granted but no active network, the result is the "Network
			// Denied" placeholder rather than null.
			if (cm.getActiveNetworkInfo() == null) {
				networkType = "Network Denied";
			} else {
				networkType = cm.getActiveNetworkInfo().getTypeName();
				// The subtype is appended only when it is non-empty, giving for example
				// "MOBILE-LTE" but plain "WIFI".
				if (cm.getActiveNetworkInfo().getSubtypeName().length() > 0) {
					networkType = networkType.concat("-" + cm.getActiveNetworkInfo().getSubtypeName());
				}
				if (networkType == null) {
					networkType = "Internet not connected";
				}
			}
		} else {
			MeltedexLog.warn(MeltedexConstants.LOG_TAG, "Add the permission- android.permission.ACCESS_NETWORK_STATE");
			networkType = "Permission Denied";
		}
		return networkType;
	}

	/**
	 * method to check whether permission given in argument is available or not
	 */
	public static boolean hasPermission(Context context, String permString) {
		int res = context.checkCallingOrSelfPermission(permString);
		return (res == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * gives app version (not sdk version)
	 */
	public static String getAppVersion(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Unlike getNetworkType, this does not check ACCESS_NETWORK_STATE first, and it counts a
	 * connection still being set up as online.
	 */
	protected static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

}
