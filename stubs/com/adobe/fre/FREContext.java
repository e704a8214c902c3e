/*
 * Stand-in for the Adobe AIR runtime's extension API (com.adobe.fre). In the real host the runtime
 * gives the context its Activity; here the host's part does so through setActivity.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {
	private Activity activity;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/** The host's part: hands the context the Activity that runs the app. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
