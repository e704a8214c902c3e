/*
 * Runs doInBackground on a new thread and allows at most one run at a time per instance. The state
 * flag is read and written only while holding lock.
 */
package cn.uc.gamesdk.core;

public abstract class BackgroundTask<T> {
	private Object lock = new Object();
	private int state = STATE_IDLE;

	private final static int STATE_IDLE = 0;
	private final static int STATE_RUNNING = STATE_IDLE + 1;

	public boolean isRunning() {
		synchronized (lock) {
			return (state == STATE_RUNNING);
		}
	}

	/**
	 * If a run is already in progress, the call returns at once and its argument is dropped, not
	 * queued.
	 */
	public void execute(final T t) {

		
		synchronized (lock) {
			if (state != STATE_RUNNING) {
				state = STATE_RUNNING;
				
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						doInBackground(t);
						synchronized (lock) {
							state = STATE_IDLE;
						}
					}
				});
				thread.start();
				
			}
		}
	}

	public abstract void doInBackground(T t);
}
