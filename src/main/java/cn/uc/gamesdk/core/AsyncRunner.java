/*
 * Starts each runnable on its own new thread through ThreadStarter.
 */
package cn.uc.gamesdk.core;

public class AsyncRunner {
	public static Object lock = new Object();

	public static void runAsync(Runnable runnable) {
		ThreadStarter.startThread(runnable);
	}
}
