/*
 * Native function that turns on Umeng debug output, both the common Log flag and the analytics
 * agent's debug mode, then logs a marker line; arguments are ignored.
 */
package com.fennelor.umeng;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;

public class UmengDebug implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.LOG=true;
		MobclickAgent.setDebugMode(true);
		android.util.Log.d("Umeng", "Debug");
		return null;
	}
}
