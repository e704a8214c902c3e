/*
 * Native function that records an analytics event for the host activity. args[0] selects the form:
 * 1 sends only the event ID in args[1], 2 adds a map built from the trailing strings, and 3 adds
 * the single label in args[2].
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

public class UmengEvent implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		try {
			int eventType=args[0].getAsInt();
			String eventID=args[1].getAsString();
			// Type values other than 1, 2 or 3 record nothing, but the marker line is still logged
			// and null returned.
			if(eventType==1){
				MobclickAgent.onEvent(context.getActivity(), eventID);
			}else if(eventType==2){
				// remaining arguments are key/value pairs
				Map<String, String> keyvalue = new HashMap<String, String>();
				// Trailing arguments are read as pairs from index 2, so six arguments give pairs
				// 2/3 and 4/5; a repeated key keeps its later value.
				for(int i=2;i<args.length;i+=2){
					keyvalue.put(args[i].getAsString(), args[i+1].getAsString());
				}
				MobclickAgent.onEvent(context.getActivity(), eventID, keyvalue);
			}else if(eventType==3){
				MobclickAgent.onEvent(context.getActivity(), eventID, args[2].getAsString());
			}
		} catch (IllegalStateException e) {
			// A bad argument type or off-thread call skips the agent call; the trace is printed
			// and null returned.
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}	
		
		android.util.Log.d("Umeng", "Event");
		return null;
	}
}
