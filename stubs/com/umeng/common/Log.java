/*
 * Stand-in for the analytics library's common logger: only the switch that the extension sets.
 */
package com.umeng.common;

public class Log {
	public static boolean LOG = false;
}
