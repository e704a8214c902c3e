/*
 * Native function that tells the Umeng analytics agent the host activity has resumed, then logs a
 * marker line; arguments are ignored.
 */
package com.fennelor.umeng;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.umeng.analytics.MobclickAgent;

public class UmengResume implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {		

		MobclickAgent.onResume(context.getActivity());
		
		android.util.Log.d("Umeng", "Resume");
		return null;
	}
}
