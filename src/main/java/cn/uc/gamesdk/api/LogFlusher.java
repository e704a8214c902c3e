package cn.uc.gamesdk.api;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.core.ThreadStarter;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.net.ParamKeys;
import cn.uc.gamesdk.net.SdkServerClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传：按 system.config 下发的日志配置（log{size,upload,level}）把 Logger 记下的日志经
 * system.sdklog 发给服务器。Level 0 (the default, and what upload 0 sets) sends nothing; a level n
 * above 0 sends the entries whose LogType ordinal is below n. size is the most entries kept
 * between two flushes.
 */
public class LogFlusher {
	private static int level = 0;
	/**
	 * Stops a second send while one is running; cleared in finally, so a failed send does not
	 * block later flushes.
	 */
	private static boolean flushing = false;

	public static void setLevel(int logLevel) {
		level = logLevel;
	}

	public static void setMaxSize(int size) {
		Logger.setMaxEntries(size);
	}

	/**
	 * Sends the kept entries on a worker thread. An error logged while sending (SdkLog.error calls
	 * flush) does not start another send; its entry waits for the next flush.
	 */
	public static void flush() {
		// Filled under the lock, then only read by the worker thread.
		final JSONArray logs = new JSONArray();
		synchronized (LogFlusher.class) {
			if (level <= 0 || flushing) {
				return;
			}
			ArrayList<Logger.Entry> entries = Logger.takeEntries();
			for (Logger.Entry entry : entries) {
				// Example: level 2 sends entries with ordinal 0 and 1 only.
				if (entry.type.ordinal() < level) {
					JSONObject log = new JSONObject();
					try {
						log.put(ParamKeys.LOG_TYPE, entry.type.name().toLowerCase());
						log.put(ParamKeys.CONTENT, entry.content);
					} catch (JSONException e) {
						// An entry that can't be encoded is skipped rather than failing the batch.
						continue;
					}
					logs.put(log);
				}
			}
			// Nothing to send: return without setting flushing, so no thread is started.
			if (logs.length() == 0) {
				return;
			}
			flushing = true;
		}

		ThreadStarter.startThread(new Runnable() {
			@Override
			public void run() {
				try {
					SdkServerClient.postService(ApiNames.SYSTEM_SDK_LOG, new JsonSerializable() {
						@Override
						public JSONObject toJsonObject() {
							JSONObject data = new JSONObject();
							try {
								data.put(ParamKeys.LOG, logs);
							} catch (JSONException e) {
							}
							return data;
						}
					});
				} finally {
					synchronized (LogFlusher.class) {
						flushing = false;
					}
				}
			}
		});
	}
}
