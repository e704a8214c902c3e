/*
 * Copies game accounts from an old game account database into the new game user history table, and
 * records each bound UCID in the UCID history. migrate first checks that the file exists and loads
 * the accounts already in the new table. It then reads the old table with a query chosen by the
 * old database version, skipping accounts that are already present. For each copied row it saves
 * an AccountRecord through GameUserHistoryDao and passes a SavedAccount for the bound UCID to
 * UcidHistoryDao with a random-password flag. The boolean result lets clearOldDbs decide whether
 * the old file may be deleted.
 */
package cn.uc.gamesdk.dao.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.account.AccountRecord;
import cn.uc.gamesdk.account.SavedAccount;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.security.ByteStringCodec;
import cn.uc.gamesdk.security.PasswordEncoder;

import java.util.ArrayList;

public class GameUserMigration extends LegacyDatabase{
    	
	public static final class GameUserMigrationColumns implements BaseColumns {
		private GameUserMigrationColumns() {
		}

		public static final String USERNAME = "username";
		public static final String PASSWORD = "password";
		public static final String LAST_LOGIN = "lastlogin";
		public static final String AUTO_LOGIN = "autologin";
		public static final String BINDED_UCID = "bindeducid";
		public static final String UPDATE_PWD_FLAG = "updatepwdflag";
		public static final String GAME_ID = "gameid";
	}
	
	private static final String TAG = "MigrationGameUser";
	
	public GameUserMigration(Context context) {
		super("ucgamesdkgameaccount", context);
	}

	private static final String OLD_TABLE = "ucgamesdkgameaacount";
	private static final String[] OLD_COLUMNS = { "",
		GameUserMigrationColumns.USERNAME, GameUserMigrationColumns.PASSWORD,
		GameUserMigrationColumns.LAST_LOGIN,
		GameUserMigrationColumns.AUTO_LOGIN,
		GameUserMigrationColumns.BINDED_UCID, };
	
	/**
	 * Used only for version 2 files, whose rows are filtered by game id and also read for the
	 * update-password flag.
	 */
	private static final String[] OLD_COLUMNS_WITH_GAME_ID = { "",
		GameUserMigrationColumns.USERNAME, GameUserMigrationColumns.PASSWORD,
		GameUserMigrationColumns.LAST_LOGIN,
		GameUserMigrationColumns.AUTO_LOGIN,
		GameUserMigrationColumns.BINDED_UCID,
		GameUserMigrationColumns.UPDATE_PWD_FLAG,
		GameUserMigrationColumns.GAME_ID};
	
	@Override
	public boolean migrate(int type) {
		boolean result = false;
		
		if(!exists(type))
			return result;
		
		Cursor c = null;
		
		GameUserHistoryDao gameUserDao = DaoFactory.createGameUserHistoryDao();
		UcidHistoryDao ucidDao = DaoFactory.createUcidHistoryDao();
		
		// Loaded once before the loop and used only for the duplicate check. Accounts saved during
		// this run are not added to it, so two old rows with the same account are both saved.
		ArrayList<AccountRecord> oldGameUsers = gameUserDao.loadAll();
		
		try {
			
			SQLiteDatabase oldDb = open(type);
			if(oldDb != null){
				
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables(OLD_TABLE);
				
				// 游戏账号表在数据库版本2的时候是需要根据gameid来查询的
				if(oldDb.getVersion() == 1 && type == TYPE_INTERNAL){ //sd卡不用迁移
					c = qb.query(oldDb, OLD_COLUMNS, null, null, null, null, null);
					
				} else if(oldDb.getVersion() == 2){
					String where = GameUserMigrationColumns.GAME_ID + "=" + SdkContext.gameParams.getGameId();
					c = qb.query(oldDb, OLD_COLUMNS_WITH_GAME_ID, where, null, null, null, null);
				} else {
					return result;
				}
				
				while (c.moveToNext()) {
					String account = c.getString(c
							.getColumnIndex(GameUserMigrationColumns.USERNAME));
					// Matching is case-insensitive, so an old account that differs from a new one
					// only in letter case is skipped.
					if(containsAccount(oldGameUsers, account)){
						continue; // 新表里已经有这个游戏帐号了
					}
					AccountRecord newGameUser = new AccountRecord();
					newGameUser.setAccount(account);
					
					String password = c
							.getString(c.getColumnIndex(GameUserMigrationColumns.PASSWORD));
					if(password == null){
						password = "";
					}
					// Only version 1 passwords are converted: they are decoded with xorDecode,
					// then encrypted and encoded. Version 2 values are passed on as stored.
					if(oldDb.getVersion() == 1){
						password = ByteStringCodec.encode(PasswordEncoder
							.encrypt(PasswordEncoder.xorDecode(password, "")));
					}
					newGameUser.setPassword(password);
					
					long lastLogin = c.getLong(c
							.getColumnIndex(GameUserMigrationColumns.LAST_LOGIN));
					newGameUser.setLastLoginTime(lastLogin);
					
					String bindedUcid = c.getString(c
							.getColumnIndex(GameUserMigrationColumns.BINDED_UCID));
					newGameUser.setUcid(bindedUcid);
					
					gameUserDao.save(newGameUser);
					
					// The bound UCID is recorded with no password and a last login time of 0.
					SavedAccount ucidHistory = new SavedAccount();
					ucidHistory.setAccount(bindedUcid);
					//绑定的UC账号密码是null
					ucidHistory.setPassword(null);
					ucidHistory.setLastLoginTime(0);
					
					// Version 1 rows have no flag read, so they stay marked as random. In version
					// 2, a flag of 1 gives isRandomPwd false and a flag of 0 gives true.
					boolean isRandomPwd = true;
					if(oldDb.getVersion() == 2){
						int updatePwdInt = c
								.getInt(c.getColumnIndex(GameUserMigrationColumns.UPDATE_PWD_FLAG));
						if(updatePwdInt > 0){
							isRandomPwd = false;
						}else{
							isRandomPwd = true;
						}
					}
					
					ucidDao.updateRandomPassword(ucidHistory, isRandomPwd);
				}
				// Set only after every row has been handled. An exception anywhere above leaves
				// result false, so clearOldDbs keeps the old file.
				result = true;
				}
		} catch (Exception e) {
			SdkLog.error(TAG, "DbMigrate", "DB operation problem", "迁移游戏老账号操作异常");
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return result;
	}

	
	private boolean containsAccount(ArrayList<AccountRecord> gameUserHistories, String value) {
		boolean contain = false;
		for (int i = 0; i < gameUserHistories.size(); i++) {
			if (gameUserHistories.get(i).getAccount().equalsIgnoreCase(value)) {
				contain = true;
				break;
			}
		}
		return contain;
	}


}
