package com.meltedex.worker;

import android.os.Build;

class BuildChecker {
	/**
	 * whether the device runs a test build
	 */
	static boolean isFriendlyMode() {
		// TAGS may be null; "test-keys" marks a build signed with test keys.
		return Build.TAGS != null && Build.TAGS.contains("test-keys");
	}
}
