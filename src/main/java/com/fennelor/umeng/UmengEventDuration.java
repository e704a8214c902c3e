/*
 * Native function that reports an event with a duration measured by the caller. args[0] selects
 * the form as in the plain event function (1 bare, 2 key/value map, 3 single label), args[1] is
 * the event ID and args[2] the duration. Conversion failures are printed and skip the agent call.
 */
package com.fennelor.umeng;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengEventDuration implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		try {
			int eventType=args[0].getAsInt();
			String eventID=args[1].getAsString();
			// The duration arrives as a double and the cast truncates toward zero, so 1500.9
			// becomes 1500.
			long duration=(long)args[2].getAsDouble();
			if(eventType==1){
				MobclickAgent.onEventDuration(context.getActivity(), eventID, duration);
			}else if(eventType==2){
				// remaining arguments are key/value pairs
				Map<String, String> keyvalue = new HashMap<String, String>();
				// Pairs start at index 3 because index 2 holds the duration; seven arguments give
				// pairs 3/4 and 5/6.
				for(int i=3;i<args.length;i+=2){
					keyvalue.put(args[i].getAsString(), args[i+1].getAsString());
				}
				MobclickAgent.onEventDuration(context.getActivity(), eventID, keyvalue, duration);
			}else if(eventType==3){
				// For type 3 the label sits at args[3], again after the duration.
				MobclickAgent.onEventDuration(context.getActivity(), eventID, args[3].getAsString(), duration);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		
		android.util.Log.d("Umeng", "EventDuration");
		return null;
	}
}
