/*
 * Native function that passes the host activity to the analytics agent's onError, then logs a
 * marker line; arguments are ignored.
 */
package com.fennelor.umeng;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.umeng.analytics.MobclickAgent;

public class UmengError implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		MobclickAgent.onError(context.getActivity());
		android.util.Log.d("Umeng", "Error");
		return null;
	}
}
