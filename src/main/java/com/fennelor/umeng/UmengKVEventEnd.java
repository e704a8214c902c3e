/*
 * An AIR native extension function that ends a key-value Umeng analytics event for the extension
 * context's activity, taking the event ID and the flag from the first two ActionScript arguments.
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
 * Expects event ID, then the flag string that the matching UmengKVEventBegin call was given.
 */
public class UmengKVEventEnd implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		try {
			String eventID=args[0].getAsString();
			// The flag, together with the event ID, tells Umeng which key-value event to end.
			String ekvFlag=args[1].getAsString();
			// Errors while reading the arguments are printed, and the call still returns null.
			MobclickAgent.onKVEventEnd(context.getActivity(), eventID, ekvFlag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}	
		
		android.util.Log.d("Umeng", "KVEventEnd");
		return null;
	}
}
