/*
 * An AIR native extension function that ends a timed Umeng analytics event for the extension
 * context's activity, taking the event ID from the first ActionScript argument.
 */
package com.fennelor.umeng;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.umeng.analytics.MobclickAgent;

/**
 * Ends the timed event that UmengEventBegin started with the same event ID.
 */
public class UmengEventEnd implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		// Argument-reading and thread errors are only printed, so the call still returns normally
		// to ActionScript.
		try {
			String eventID=args[0].getAsString();
			MobclickAgent.onEventEnd(context.getActivity(), eventID);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}	
		
		android.util.Log.d("Umeng", "EventEnd");
		// The function returns no value to ActionScript.
		return null;
	}
}
