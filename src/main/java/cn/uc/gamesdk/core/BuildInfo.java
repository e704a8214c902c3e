/*
 * Constant SDK identity values. DEVICE_INFO is built once, when the class loads, from the device's
 * API level, manufacturer and release.
 */
package cn.uc.gamesdk.core;

import android.os.Build;

public final class BuildInfo {
	public static final String PLATFORM = "android";
	public static final String SDK_VERSION = "2.1.2";
	public static final String DEVICE_INFO = "API Level-" + Build.VERSION.SDK+" - "+ Build.MANUFACTURER+"-"+ Build.VERSION.RELEASE;

	
	/**
	 * Values 0, 1 and 2 used for SdkContext.payMode.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_FIRST = MODE_NONE + 1;
	public static final int MODE_SECOND = MODE_FIRST + 1;
	
	
}
