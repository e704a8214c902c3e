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

	private final static HashMap<String, SQLiteDatabase> writableCencheDb = new HashMap<String, SQLiteDatabase>(2);

	private final static HashMap<String, SQLiteDatabase> readOnlyCencheDb = new HashMap<String, SQLiteDatabase>(2);

	/**
	 * 打开指定的可写的DB
	 * 
	 * @param path
	 * @return
	 */
	public static synchronized SQLiteDatabase getWritableDb(String path) {
		SQLiteDatabase db = null;
		if (writableCencheDb.containsKey(path))
			db = writableCencheDb.get(path);
		else {
			try {
				db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
				writableCencheDb.put(path, db);
			} catch (Exception e) {
				DbRecovery.recover(path);
				db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
				writableCencheDb.put(path, db);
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
		if (readOnlyCencheDb.containsKey(path))
			db = readOnlyCencheDb.get(path);
		else {
			try {
				db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
				readOnlyCencheDb.put(path, db);
			} catch (Exception e) {
				DbRecovery.recover(path);
				db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
				readOnlyCencheDb.put(path, db);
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
		closeCache(writableCencheDb);
		closeCache(readOnlyCencheDb);
	}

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
