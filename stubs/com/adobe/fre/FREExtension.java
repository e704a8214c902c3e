/*
 * Stand-in for the Adobe AIR runtime's extension API (com.adobe.fre), which is not served by any
 * registry. Only the members that this project's extension calls are here.
 */
package com.adobe.fre;

/** What the host loads: it creates the extension's contexts. */
public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
