/*
 * Stand-in for the analytics library's agent, whose API that the extension calls is not served by
 * any registry. Each method only records its call, with its arguments, as one android.util.Log line
 * under the tag "MobclickAgent", so that a run can see what the extension sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	private static void record(String call, Object... args) {
		StringBuilder line = new StringBuilder(call).append('(');
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i] instanceof Context ? args[i].getClass().getSimpleName()
					: args[i] instanceof Map ? new TreeMap<Object, Object>((Map<?, ?>) args[i]) : args[i];
			line.append(i == 0 ? "" : ", ").append(arg);
		}
		Log.i(TAG, line.append(')').toString());
	}

	/**
	 * Only records the flag, unlike the library's setDebugMode, which also turns the library's own
	 * log output on or off.
	 */
	public static void setDebugMode(boolean debug) {
		record("setDebugMode", debug);
	}

	public static void onResume(Context context) {
		record("onResume", context);
	}

	public static void onPause(Context context) {
		record("onPause", context);
	}

	public static void onError(Context context) {
		record("onError", context);
	}

	public static void onEvent(Context context, String eventId) {
		record("onEvent", context, eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		record("onEvent", context, eventId, map);
	}

	public static void onEvent(Context context, String eventId, String label) {
		record("onEvent", context, eventId, label);
	}

	public static void onEventDuration(Context context, String eventId, long duration) {
		record("onEventDuration", context, eventId, duration);
	}

	public static void onEventDuration(Context context, String eventId, Map<String, String> map,
			long duration) {
		record("onEventDuration", context, eventId, map, duration);
	}

	public static void onEventDuration(Context context, String eventId, String label, long duration) {
		record("onEventDuration", context, eventId, label, duration);
	}

	public static void onEventBegin(Context context, String eventId) {
		record("onEventBegin", context, eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		record("onEventEnd", context, eventId);
	}

	public static void onKVEventBegin(Context context, String eventId, Map<String, String> map,
			String flag) {
		record("onKVEventBegin", context, eventId, map, flag);
	}

	public static void onKVEventEnd(Context context, String eventId, String flag) {
		record("onKVEventEnd", context, eventId, flag);
	}
}
