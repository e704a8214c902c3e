/*
 * Copies saved UC accounts from the old user table into the UCID history through UcidHistoryDao.
 * migrate loads the accounts already stored and reads every row of the old table, skipping
 * accounts that are already present. The rest are saved with the decoded password, the old last
 * login time and the random-password flag cleared. Its result tells clearOldDbs whether the old
 * file may be deleted.
 */
package cn.uc.gamesdk.dao.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.account.SavedAccount;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.security.PasswordEncoder;

import java.util.ArrayList;

public class UcidMigration extends LegacyDatabase{
    	
	public static final class UcidMigrationColumns implements BaseColumns {
		public static final String USERNAME = "username";
		public static final String PASSWORD = "password";
		public static final String LAST_LOGIN = "lastlogin";
	}
	
	private static final String TAG = "MigrationUcid";
	private static final String TABLE_NAME = "ucgamesdktableuser";
	 
				
	public UcidMigration(Context context) {
		super("", context);			
	}

	public static final String[] COLUMNS = {"",
			UcidMigrationColumns.USERNAME, UcidMigrationColumns.PASSWORD,
			UcidMigrationColumns.LAST_LOGIN, };
	
	@Override
	public boolean migrate(int type) {
		boolean result = false;
		
		if(!exists(type))
			return result;
		
		Cursor c = null;
		
		UcidHistoryDao dao = DaoFactory.createUcidHistoryDao();
		// Read once before the loop and used only to skip duplicates. Rows saved during this run
		// are not added to it.
		ArrayList<SavedAccount> oldUcids = dao.findAll();
		
		try {
			
			SQLiteDatabase oldDb = open(type);
			if(oldDb != null){
				
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables(TABLE_NAME);
				
				c = qb.query(oldDb, COLUMNS, null, null, null, null, null);
				while (c.moveToNext()) {
					String account = c.getString(c
							.getColumnIndex(UcidMigrationColumns.USERNAME));
					if(containsUcid(oldUcids, account)){
						continue; // 新表里已经有这个账号了
					}
					SavedAccount ucidHistory = new SavedAccount();
					ucidHistory.setAccount(account);
					
					String password = c
							.getString(c.getColumnIndex(UcidMigrationColumns.PASSWORD));
					// A null password becomes an empty string before decoding, so the decoder
					// always receives a string.
					if(password == null){
						password = "";
					}
					password = PasswordEncoder.xorDecode(password, "");
					ucidHistory.setPassword(password);
					
					long lastLogin = c
							.getLong(c.getColumnIndex(UcidMigrationColumns.LAST_LOGIN));
					ucidHistory.setLastLoginTime(lastLogin);
					// The random-password flag is cleared for every migrated account.
					ucidHistory.setRandomPassword(false);
					
					dao.save(ucidHistory);
				}
				// Reached only if the old file opened and every row was handled. An exception
				// leaves false, and the old file is kept.
				result = true;
				}
		} catch (Exception e) {
			SdkLog.error(TAG, "DbMigrate", "DB operation problem", "迁移UCID操作异常");
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return result;
	}

	
	private boolean containsUcid(ArrayList<SavedAccount> ucidHistories, String value) {
		boolean contain = false;
		for (int i = 0; i < ucidHistories.size(); i++) {
			// The comparison is case-insensitive, so an old account that differs from a stored one
			// only in letter case is not migrated.
			if (ucidHistories.get(i).getAccount().equalsIgnoreCase(value)) {
				contain = true;
				break;
			}
		}
		return contain;
	}


}
