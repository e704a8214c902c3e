/*
 * Reads and writes saved accounts in the ucid_history table of either the internal or the sd card
 * database, encoding passwords on write and decoding them on read. Methods that take a location
 * address either copy, and the others use the internal one, except that delete and
 * updateRandomPassword go through getDatabase(). Accounts match regardless of case. updateRecord
 * and updateRandomPassword fall back to an insert when no row matches.
 */
package cn.uc.gamesdk.dao.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import cn.uc.gamesdk.account.SavedAccount;
import cn.uc.gamesdk.db.SharedBaseDao;

import java.util.ArrayList;

/**
 * ucid登录历史，内部存储与sd卡上各一份（location：0内部存储，1sd卡）
 */
public class UcidHistoryDao extends SharedBaseDao {

	public static final class UcidHistoryColumns implements BaseColumns {
		private UcidHistoryColumns() {
		}

		public static final String ACCOUNT = "account";
		public static final String PASSWORD = "password";
		public static final String LAST_LOGIN_TIME = "last_login_time";
		public static final String IS_RANDOM_PASSWORD = "is_random_password";
	}

	private static final String TABLE_NAME = "ucid_history";
	// 与调用方一致，账号不区分大小写
	private static final String ACCOUNT_WHERE = UcidHistoryColumns.ACCOUNT + " = ? COLLATE NOCASE";

	/**
	 * findAllSorted reads columns 0 to 3 by position, so this order must stay.
	 */
	private static String[] COLUMNS = {
		UcidHistoryColumns.ACCOUNT,
		UcidHistoryColumns.PASSWORD,
		UcidHistoryColumns.LAST_LOGIN_TIME,
		UcidHistoryColumns.IS_RANDOM_PASSWORD,
	};

	public ArrayList<SavedAccount> findAll() {
		return findAllSorted(LOCATION_INTERNAL);
	}

	/**
	 * 按最后登录时间倒序取出指定位置的全部记录
	 */
	public ArrayList<SavedAccount> findAllSorted(int location) {
		ArrayList<SavedAccount> list = new ArrayList<SavedAccount>();
		// Rows come back newest login first, and the list is empty when the table has no rows.
		Cursor c = getDatabase(location).query(TABLE_NAME, COLUMNS, null, null, null, null,
				UcidHistoryColumns.LAST_LOGIN_TIME + " DESC");
		while (c.moveToNext()) {
			SavedAccount ucidHistory = new SavedAccount();
			ucidHistory.setAccount(c.getString(0));
			ucidHistory.setPassword(decodePassword(c.getString(1)));
			ucidHistory.setLastLoginTime(c.getLong(2));
			// Any stored value other than 1 reads back as not random.
			ucidHistory.setRandomPassword(c.getInt(3) == 1);
			list.add(ucidHistory);
		}
		closeCursor(c);
		return list;
	}

	public boolean save(SavedAccount ucidHistory) {
		return insert(ucidHistory, LOCATION_INTERNAL);
	}

	public boolean insert(SavedAccount ucidHistory, int location) {
		return getDatabase(location).insert(TABLE_NAME, null, toContentValues(ucidHistory)) != -1;
	}

	public int updateAccount(SavedAccount ucidHistory) {
		return updateByAccount(ucidHistory, LOCATION_INTERNAL);
	}

	/**
	 * Because the match ignores case, saving Abc updates the row stored as abc and rewrites its
	 * account to Abc. Returns the number of rows changed.
	 */
	public int updateByAccount(SavedAccount ucidHistory, int location) {
		return getDatabase(location).update(TABLE_NAME, toContentValues(ucidHistory), ACCOUNT_WHERE,
				new String[] { ucidHistory.getAccount() });
	}

	/**
	 * 更新该账号的记录，没有时插入
	 */
	public boolean updateRecord(SavedAccount ucidHistory) {
		// If the update changes no rows, the account is inserted. Returns true when either step
		// writes.
		return updateAccount(ucidHistory) > 0 || save(ucidHistory);
	}

	/**
	 * 只更新该账号的随机密码标记，没有该账号的记录时插入
	 */
	public boolean updateRandomPassword(SavedAccount ucidHistory, boolean isRandomPassword) {
		// The flag is set on the object first so that the save fallback writes it together with
		// the other fields.
		ucidHistory.setRandomPassword(isRandomPassword);
		ContentValues values = new ContentValues();
		values.put(UcidHistoryColumns.IS_RANDOM_PASSWORD, isRandomPassword);
		return getDatabase().update(TABLE_NAME, values, ACCOUNT_WHERE, new String[] { ucidHistory.getAccount() }) > 0
				|| save(ucidHistory);
	}

	public int delete(SavedAccount ucidHistory) {
		return getDatabase().delete(TABLE_NAME, ACCOUNT_WHERE, new String[] { ucidHistory.getAccount() });
	}

	private ContentValues toContentValues(SavedAccount ucidHistory) {
		ContentValues values = new ContentValues();
		values.put(UcidHistoryColumns.ACCOUNT, ucidHistory.getAccount());
		values.put(UcidHistoryColumns.PASSWORD, encodePassword(ucidHistory.getPassword()));
		values.put(UcidHistoryColumns.LAST_LOGIN_TIME, ucidHistory.getLastLoginTime());
		values.put(UcidHistoryColumns.IS_RANDOM_PASSWORD, ucidHistory.isRandomPassword());
		return values;
	}
}
