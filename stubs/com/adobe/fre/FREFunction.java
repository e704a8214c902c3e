/*
 * Stand-in for the Adobe AIR runtime's extension API (com.adobe.fre): a function that the host calls
 * by the name its context registered.
 */
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
