/*
 * Context that maps the names ActionScript uses to call native code onto the function objects that
 * handle them; the runtime looks up each call in the map returned here.
 */
package com.fennelor.umeng;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class UmengExtensionContext extends FREContext {
    @Override
    public Map<String, FREFunction> getFunctions() {
        // Each call builds a new map filled with new function instances.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        functionMap.put("UmengResume", new UmengResume());
        functionMap.put("UmengPause", new UmengPause());
        functionMap.put("UmengDebug", new UmengDebug());
        functionMap.put("UmengError", new UmengError());
        functionMap.put("UmengEvent", new UmengEvent());
        functionMap.put("UmengEventBegin", new UmengEventBegin());
        functionMap.put("UmengEventEnd", new UmengEventEnd());
        functionMap.put("UmengKVEventBegin", new UmengKVEventBegin());
        functionMap.put("UmengKVEventEnd", new UmengKVEventEnd());
        // The key UmengDuration differs from its class name, so callers must use the key, not
        // UmengEventDuration.
        functionMap.put("UmengDuration", new UmengEventDuration());
        functionMap.put("UmengUpdate", new UmengUpdate());
        return functionMap;
    }

    /**
     * Nothing is released here, since the context holds no fields.
     */
    @Override
	public void dispose() {

	}
}
