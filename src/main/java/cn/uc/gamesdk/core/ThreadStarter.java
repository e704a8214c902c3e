/*
 * Creates and starts a thread for a runnable and returns it to the caller.
 */
package cn.uc.gamesdk.core;

public class ThreadStarter {
	public static Thread startThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.start();
		return thread;
	}
}
