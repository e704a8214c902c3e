/*
 * Stand-in for the analytics library's update agent, whose API is not served by any registry. It
 * checks nothing: it records the call as one android.util.Log line under the tag "UmengUpdateAgent".
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update(" + context.getClass().getSimpleName() + ")");
	}
}
