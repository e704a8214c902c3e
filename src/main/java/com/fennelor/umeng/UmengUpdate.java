/*
 * Native function that starts the Umeng update agent's update for the host activity, then logs a
 * marker; arguments are ignored.
 */
package com.fennelor.umeng;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.umeng.update.UmengUpdateAgent;

public class UmengUpdate implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		UmengUpdateAgent.update(context.getActivity());
		android.util.Log.d("Umeng", "Update");
		return null;
	}
}
