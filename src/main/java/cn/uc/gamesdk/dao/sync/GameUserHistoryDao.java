/*
 * Stores the game account login history in the gameuser_history table, one row per account string.
 * save and update build their values through toContentValues, which encrypts and then encodes a
 * non-empty password before it is written. loadAll reads through queryHistories, which reverses
 * both steps, so callers get plain passwords while the table holds encoded ones. update and delete
 * find the row through a where clause on the escaped account.
 */
package cn.uc.gamesdk.dao.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.account.AccountRecord;
import cn.uc.gamesdk.db.BaseDao;
import cn.uc.gamesdk.db.BaseDatabase;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.security.ByteStringCodec;
import cn.uc.gamesdk.security.PasswordEncoder;

import java.util.ArrayList;

public class GameUserHistoryDao extends BaseDao {

	public static final class GameUserHistoryColumns implements BaseColumns {
		private GameUserHistoryColumns() {
		}

		public static final String ACCOUNT = "account";
		public static final String PASSWORD = "password";
		public static final String BINDED_UCID = "binded_ucid";
		public static final String LAST_LOGIN_TIME = "last_login_time";
	}
	
	private static final String TAG = "GameUserHistoryDao";
	private static final String TABLE_NAME = "gameuser_history";
	
	/**
	 * This is the projection for loadAll. Every column that queryHistories reads must be listed
	 * here, or getColumnIndex returns -1 and reading that column fails.
	 */
	private static String[] COLUMNS = {
		GameUserHistoryColumns.ACCOUNT,
		GameUserHistoryColumns.PASSWORD,
		GameUserHistoryColumns.LAST_LOGIN_TIME,
		GameUserHistoryColumns.BINDED_UCID,
	};
	
	public boolean save(AccountRecord gameUserHistory) {
		ContentValues values = toContentValues(gameUserHistory);
		return insertValues(values, TABLE_NAME);
	}
	
	/**
	 * Returns the number of rows changed. A null or empty account writes nothing and returns 0,
	 * because no row could be matched.
	 */
	public int update(AccountRecord gameUserHistory) {
		int cnt = 0;
		String account = gameUserHistory.getAccount();
		if (account != null && account.length() != 0) {
			ContentValues values = toContentValues(gameUserHistory);
			String where = GameUserHistoryColumns.ACCOUNT + "='"
					+ BaseDatabase.escape(gameUserHistory.getAccount()) + "'";
			cnt = updateValues(values, where, TABLE_NAME);
		}
		return cnt;
	}

	/**
	 * Uses the same guard as update: without an account there is no where clause, and 0 is
	 * returned.
	 */
	public int delete(AccountRecord gameUserHistory) {
		int cnt = 0;
		if (gameUserHistory.getAccount() != null
				&& gameUserHistory.getAccount().length() != 0) {
			String where = GameUserHistoryColumns.ACCOUNT + "='"
					+ BaseDatabase.escape(gameUserHistory.getAccount()) + "'";
			cnt = deleteWhere(where, TABLE_NAME);
		}
		return cnt;
	}
	
	public ArrayList<AccountRecord> loadAll() {
		// Newest login first, so index 0 of the result is the account used most recently.
		String orderBy = GameUserHistoryColumns.LAST_LOGIN_TIME + " DESC";
		return queryHistories(COLUMNS, orderBy);
	}
	
	/**
	 * An empty account, an empty ucid and a login time of 0 or less are left out of the values, so
	 * an update keeps what the row already holds in those columns. The password is written every
	 * time, as an empty string when it is absent, so an update with no password clears the stored
	 * one.
	 */
	private ContentValues toContentValues(AccountRecord gameUserHistory) {
		ContentValues values = new ContentValues();
		
		if (gameUserHistory.getAccount() != null
				&& gameUserHistory.getAccount().length() > 0) {
			values.put(GameUserHistoryColumns.ACCOUNT,
					gameUserHistory.getAccount());
		}
		
		if (gameUserHistory.getPassword() != null
				&& gameUserHistory.getPassword().length() > 0) {
			String pwd = gameUserHistory.getPassword();
			pwd = ByteStringCodec.encode(PasswordEncoder.encrypt(pwd));
			values.put(GameUserHistoryColumns.PASSWORD, pwd);
		} else {
			values.put(GameUserHistoryColumns.PASSWORD, "");
		}
		
		if (gameUserHistory.getLastLoginTime() > 0) {
			values.put(GameUserHistoryColumns.LAST_LOGIN_TIME,
					gameUserHistory.getLastLoginTime());
		}
		
		if (gameUserHistory.getUcid() != null
				&& gameUserHistory.getUcid().length() > 0) {
			values.put(GameUserHistoryColumns.BINDED_UCID,
					gameUserHistory.getUcid());
		}
		
		return values;
	}
	
	private ArrayList<AccountRecord> queryHistories(String[] projection,
			String orderBy) {
		Cursor c = null;
		ArrayList<AccountRecord> accountList = new ArrayList<AccountRecord>();
		try {
			SQLiteDatabase db = getDatabase();
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(TABLE_NAME);
			c = qb.query(db, projection, null, null, null, null, orderBy);
			while (c.moveToNext()) {
				AccountRecord gameUserHistory = new AccountRecord();
				gameUserHistory.setAccount(c.getString(c
						.getColumnIndex(GameUserHistoryColumns.ACCOUNT)));
				String pwd = c.getString(c
						.getColumnIndex(GameUserHistoryColumns.PASSWORD));
				// A null or empty stored password comes back as an empty string and is not passed
				// to the decoder.
				if(pwd != null && pwd.length()>0){
					gameUserHistory.setPassword(PasswordEncoder
							.decrypt(ByteStringCodec.decode(pwd)));
				} else {
					gameUserHistory.setPassword("");
				}
				gameUserHistory.setLastLoginTime(c.getLong(c
						.getColumnIndex(GameUserHistoryColumns.LAST_LOGIN_TIME)));
				gameUserHistory.setUcid(c.getString(c
						.getColumnIndex(GameUserHistoryColumns.BINDED_UCID)));
				accountList.add(gameUserHistory);
				SdkLog.debug(TAG, "query", gameUserHistory.getAccount() + ":"
						+ gameUserHistory.getLastLoginTime());
			}
		} catch (Exception e) {
			SdkLog.error(TAG, "query", "DB operation problem", "查询操作异常", e);
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return accountList;
	}

}
