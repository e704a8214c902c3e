/*
 * Opens Android SQLite databases by file path and keeps one open handle per path in each of two
 * caches, one for read-write and one for read-only handles, so repeated calls with a path return
 * the same object. The two getters and closeAll are synchronized on the class, so cache lookups
 * and inserts cannot interleave. closeDb is not synchronized and closes one handle without
 * touching the caches. After closeAll both caches are empty, and the next getter call opens a
 * fresh handle.
 */
package cn.uc.gamesdk.db;

import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.util.DbRecovery;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 数据库打开、关闭管理器
 * 
 * 
 */
public class DatabaseOpener {

	/**
	 * Keyed by the exact path string, so two spellings of the same file give two separate handles.
	 */
	private final static HashMap<String, SQLiteDatabase> writableDbCache = new HashMap<String, SQLiteDatabase>(2);

	private final static HashMap<String, SQLiteDatabase> readOnlyDbCache = new HashMap<String, SQLiteDatabase>(2);

	/**
	 * 打开指定的可写的DB
	 * 
	 * @param path
	 * @return
	 */
	public static synchronized SQLiteDatabase getWritableDb(String path) {
		SQLiteDatabase db = null;
		if (writableDbCache.containsKey(path))
			db = writableDbCache.get(path);
		else {
			try {
				db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
				writableDbCache.put(path, db);
			} catch (Exception e) {
				// If the first open throws, DbRecovery.recover runs on the path and the open is
				// tried once more; an exception from the second attempt reaches the caller and
				// nothing is cached.
				DbRecovery.recover(path);
				db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
				writableDbCache.put(path, db);
			}
		}

		return db;
	}

	/**
	 * 打开指定的只读的DB
	 * 
	 * @param path
	 * @return
	 */
	public static synchronized SQLiteDatabase getReadOnlyDb(String path) {
		SQLiteDatabase db = null;
		if (readOnlyDbCache.containsKey(path))
			db = readOnlyDbCache.get(path);
		else {
			try {
				db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
				readOnlyDbCache.put(path, db);
			} catch (Exception e) {
				DbRecovery.recover(path);
				db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
				readOnlyDbCache.put(path, db);
			}
		}

		return db;
	}

	/**
	 * 关闭指定的DB
	 * 
	 * @param db
	 */
	public static void closeDb(SQLiteDatabase db) {
		// The handle stays in its cache; only closeAll empties the caches.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * 关闭DB所有的链接
	 * 
	 * @param db
	 */
	public static synchronized void closeAll(SQLiteDatabase db) {
		// Closes every cached handle in both maps.
		closeCache(writableDbCache);
		closeCache(readOnlyDbCache);
	}

	/**
	 * Null entries are skipped, and the map is cleared only after the loop so the key iterator is
	 * not disturbed while it runs.
	 */
	private static void closeCache(HashMap<String, SQLiteDatabase> dbCache) {
		if (dbCache != null) {
			Iterator<String> keys = dbCache.keySet().iterator();
			SQLiteDatabase db;
			while (keys.hasNext()) {
				db = dbCache.get(keys.next());
				if (null != db) {
					db.close();
				}
			}
			dbCache.clear();
		}
	}
}
