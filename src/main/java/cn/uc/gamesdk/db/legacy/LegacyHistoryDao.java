/*
 * Keeps login records in the legacy history table of either the internal or the sd card database.
 * Methods that take a location address either copy, while loadAll, save and the one-argument
 * update use the internal one. Usernames match regardless of case. Passwords are encoded on write
 * and decoded on read.
 */
package cn.uc.gamesdk.db.legacy;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import cn.uc.gamesdk.account.LoginRecord;
import cn.uc.gamesdk.db.SharedBaseDao;
import cn.uc.gamesdk.db.DbSchema;

import java.util.ArrayList;

/**
 * 1.x的ucid登录历史，内部存储与sd卡上各一份（location：0内部存储，1sd卡）
 */
public class LegacyHistoryDao extends SharedBaseDao {

	public static final class LegacyHistoryColumns implements BaseColumns {
		private LegacyHistoryColumns() {
		}

		public static final String USERNAME = "username";
		public static final String PASSWORD = "password";
		public static final String LAST_LOGIN = "lastlogin";
		public static final String AUTO_LOGIN = "autologin";
	}

	private static final String TABLE_NAME = DbSchema.LegacyHistoryTable.TABLE_NAME;
	// 与调用方一致，用户名不区分大小写
	private static final String USERNAME_WHERE = LegacyHistoryColumns.USERNAME + " = ? COLLATE NOCASE";

	/**
	 * findAll reads columns 0 to 3 by position, so this order must stay.
	 */
	private static String[] COLUMNS = {
		LegacyHistoryColumns.USERNAME,
		LegacyHistoryColumns.PASSWORD,
		LegacyHistoryColumns.LAST_LOGIN,
		LegacyHistoryColumns.AUTO_LOGIN,
	};

	public ArrayList<LoginRecord> loadAll() {
		return findAll(LOCATION_INTERNAL);
	}

	/**
	 * 按最后登录时间倒序取出指定位置的全部记录
	 */
	public ArrayList<LoginRecord> findAll(int location) {
		ArrayList<LoginRecord> list = new ArrayList<LoginRecord>();
		// Rows come back newest login first, and the list is empty when there are no rows.
		Cursor c = getDatabase(location).query(TABLE_NAME, COLUMNS, null, null, null, null,
				LegacyHistoryColumns.LAST_LOGIN + " DESC");
		while (c.moveToNext()) {
			LoginRecord record = new LoginRecord();
			record.setUsername(c.getString(0));
			record.setPassword(decodePassword(c.getString(1)));
			record.setLastLogin(c.getLong(2));
			// autologin is kept as the stored integer rather than reduced to a flag.
			record.setAutoLogin(c.getInt(3));
			list.add(record);
		}
		closeCursor(c);
		return list;
	}

	public boolean save(LoginRecord record) {
		return insert(record, LOCATION_INTERNAL);
	}

	/**
	 * Returns true unless insert returns -1. No duplicate check is made here.
	 */
	public boolean insert(LoginRecord record, int location) {
		return getDatabase(location).insert(TABLE_NAME, null, toContentValues(record)) != -1;
	}

	public boolean update(LoginRecord record) {
		return update(record, LOCATION_INTERNAL);
	}

	/**
	 * 更新用户名相同的记录
	 */
	public boolean update(LoginRecord record, int location) {
		// Returns true when at least one row changed. Bob also updates a row stored as bob and
		// rewrites its username.
		return getDatabase(location).update(TABLE_NAME, toContentValues(record), USERNAME_WHERE,
				new String[] { record.getUsername() }) > 0;
	}

	public int deleteByAccount(String username) {
		// Returns the number of rows removed, which is 0 when no username matches.
		return getDatabase().delete(TABLE_NAME, USERNAME_WHERE, new String[] { username });
	}

	private ContentValues toContentValues(LoginRecord record) {
		ContentValues values = new ContentValues();
		values.put(LegacyHistoryColumns.USERNAME, record.getUsername());
		values.put(LegacyHistoryColumns.PASSWORD, encodePassword(record.getPassword()));
		values.put(LegacyHistoryColumns.LAST_LOGIN, record.getLastLogin());
		values.put(LegacyHistoryColumns.AUTO_LOGIN, record.getAutoLogin());
		return values;
	}
}
