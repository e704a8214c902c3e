/*
 * An AIR native extension function that starts a timed Umeng analytics event for the extension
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
 * Starts a timed event; expects the event ID, which the matching UmengEventEnd call repeats.
 */
public class UmengEventBegin implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		// Conversion, invalid-object and wrong-thread errors are printed and swallowed, so the
		// ActionScript caller sees no failure.
		try {
			String eventID=args[0].getAsString();
			MobclickAgent.onEventBegin(context.getActivity(), eventID);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}	
		
		android.util.Log.d("Umeng", "EventBegin");
		// The function returns no value to ActionScript.
		return null;
	}
}
