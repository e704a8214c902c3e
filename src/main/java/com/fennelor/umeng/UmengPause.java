/*
 * Native function that tells the Umeng analytics agent the host activity has paused, then logs a
 * marker; arguments are ignored.
 */
package com.fennelor.umeng;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.umeng.analytics.MobclickAgent;

public class UmengPause implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		MobclickAgent.onPause(context.getActivity());
		
		android.util.Log.d("Umeng", "Pause");
		return null;
	}
}
