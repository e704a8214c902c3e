/*
 * Locates a database file under the app's files directory or the sd card root, opens it through
 * DatabaseOpener, and brings its tables in line with dbVersion before returning it. Each
 * TableSchema gives the version range in which its table should exist. upgradeTables creates or
 * drops a table when the stored version enters or leaves that range. The insert, update and delete
 * helpers, getWritableDatabase and getReadableDatabase all work on the internal copy.
 */
package cn.uc.gamesdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.security.ByteStringCodec;
import cn.uc.gamesdk.security.DecodeException;
import cn.uc.gamesdk.security.PasswordEncoder;
import cn.uc.gamesdk.util.ResourceLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 数据库基类：按DAO给出的目录和文件名打开数据库（内部存储或sd卡上各一份），
 * 按各表的版本区间建表、删表，并提供DAO使用的增删改查方法
 */
public class BaseDatabase {

	private static final String TAG = "BaseDatabase";

	/** 内部存储上的数据库 */
	public static final int LOCATION_INTERNAL = 0;
	/** sd卡上的数据库 */
	public static final int LOCATION_SD_CARD = 1;

	private final String dbName;
	private final ArrayList<TableSchema> tableSchemas;
	private final int dbVersion;
	private final String dbFileName;
	private final String dbDir;

	public BaseDatabase(String name, ArrayList<TableSchema> tableSchemas, int version, String fileName, String dir, byte[] key) {
		this(name, tableSchemas, version, fileName, dir, key, false);
	}

	/**
	 * @param dir 相对内部存储files目录或sd卡根目录的路径
	 * @param key 数据库不加密，未使用
	 * @param debug 未使用
	 */
	public BaseDatabase(String name, ArrayList<TableSchema> tableSchemas, int version, String fileName, String dir, byte[] key,
			boolean debug) {
		this.dbName = name;
		this.tableSchemas = tableSchemas;
		this.dbVersion = version;
		this.dbFileName = fileName;
		this.dbDir = dir;
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	public static String escape(String value) {
		// Example: O'Neil becomes O''Neil. This is needed because updateValues and deleteWhere
		// take a raw where string with no arguments.
		return value.replace("'", "''");
	}

	/**
	 * 加密密码后存库，空密码存""
	 */
	protected static String encodePassword(String pwd) {
		// The password is encrypted and then turned into text, and decodePassword reverses both
		// steps.
		return pwd != null && pwd.length() > 0 ? ByteStringCodec.encode(PasswordEncoder.encrypt(pwd)) : "";
	}

	/**
	 * 解密库中的密码，空值或不是Base64文本时返回""
	 */
	protected static String decodePassword(String pwd) {
		try {
			return pwd != null && pwd.length() > 0 ? PasswordEncoder.decrypt(ByteStringCodec.decode(pwd)) : "";
		} catch (DecodeException e) {
			SdkLog.warn(TAG, "decodePassword", "密码不是Base64文本", e);
			return "";
		}
	}

	public boolean isSdCardAvailable() {
		return ResourceLoader.isExternalStorageWritable();
	}

	public SQLiteDatabase getDatabase() {
		return getDatabase(LOCATION_INTERNAL);
	}

	public SQLiteDatabase getWritableDatabase() {
		return getDatabase(LOCATION_INTERNAL);
	}

	public SQLiteDatabase getReadableDatabase() {
		getDatabase(LOCATION_INTERNAL); // 先确保库和表已建好
		return DatabaseOpener.getReadOnlyDb(getPath(LOCATION_INTERNAL));
	}

	/**
	 * 打开指定位置的可写数据库，版本不一致时按各表的版本区间建表、删表
	 */
	protected SQLiteDatabase getDatabase(int location) {
		// The class-wide lock stops two callers from both running upgradeTables on a database
		// whose version is stale.
		synchronized (BaseDatabase.class) {
			SQLiteDatabase db = DatabaseOpener.getWritableDb(getPath(location));
			// Any mismatch, whether the stored version is newer or older, goes through
			// upgradeTables.
			if (db.getVersion() != dbVersion) {
				upgradeTables(db);
			}
			return db;
		}
	}

	private void upgradeTables(SQLiteDatabase db) {
		int oldVersion = db.getVersion(); // 0为新建的库
		SdkLog.debug(TAG, "upgradeTables", dbName + " version " + oldVersion + " -> " + dbVersion);
		db.beginTransaction();
		try {
			for (TableSchema schema : tableSchemas) {
				// Example: going from version 2 to 3, a table with range 1 to 2 is dropped, a
				// table starting at 3 is created, and a table with range 1 to -1 keeps its data.
				// From version 0, every needed table is created.
				boolean existed = oldVersion > 0 && schema.inVersion(oldVersion);
				boolean needed = schema.inVersion(dbVersion);
				if (existed && !needed) {
					db.execSQL(schema.dropSql);
				} else if (!existed && needed) {
					db.execSQL(schema.createSql);
				}
			}
			// The version is set inside the transaction, so a failed create or drop leaves the old
			// version in place and the next open tries again.
			db.setVersion(dbVersion);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private String getPath(int location) {
		String root = location == LOCATION_SD_CARD ? ResourceLoader.getExternalStoragePath() : SdkContext.appContext.getFilesDir()
				.getAbsolutePath();
		// dbDir is joined to the root by plain string concatenation, not as a child path. mkdirs
		// creates any missing directories.
		File dir = new File(root + dbDir);
		dir.mkdirs();
		return new File(dir, dbFileName).getAbsolutePath();
	}

	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	public boolean insertValues(ContentValues values, String table) {
		return getWritableDatabase().insert(table, null, values) != -1;
	}

	public int updateValues(ContentValues values, String where, String table) {
		return getWritableDatabase().update(table, values, where, null);
	}

	public int deleteWhere(String where, String table) {
		return getWritableDatabase().delete(table, where, null);
	}
}
