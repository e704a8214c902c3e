/*
 * Native function that starts a key/value event: args[0] is the event ID, args[1] a flag string
 * handed to the agent with the map, and the remaining arguments are key/value pairs.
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

public class UmengKVEventBegin implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		// If reading any argument fails, the agent call is skipped, the trace printed and null
		// returned; unlike the other functions, no marker line is logged.
		try {
			String eventID=args[0].getAsString();
			String ekvFlag=args[1].getAsString();
			// remaining arguments are key/value pairs
			Map<String, String> keyvalue = new HashMap<String, String>();
			// Pairs start at index 2, so four arguments give one pair from indices 2 and 3; a
			// repeated key keeps its later value.
			for(int i=2;i<args.length;i+=2){
				keyvalue.put(args[i].getAsString(), args[i+1].getAsString());
			}
			MobclickAgent.onKVEventBegin(context.getActivity(), eventID, keyvalue, ekvFlag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}	
		
		return null;
	}
}
