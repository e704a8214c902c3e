/*
 * Entry point of the AIR native extension; whatever contextType is requested, the runtime receives
 * a fresh UmengExtensionContext.
 */
package com.fennelor.umeng;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class Extension implements FREExtension {
	
    @Override
    public void initialize() {}

    @Override
    public FREContext createContext(String contextType) {
    	return new UmengExtensionContext();
    }

    @Override
    public void dispose() {
    }
}
