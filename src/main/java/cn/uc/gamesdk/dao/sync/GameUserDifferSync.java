/*
 * Keeps the game account login history in internal storage and on the SD card in step, as the
 * record-specific part of a SyncBase pairing. loadRecords fills the inherited internal and SD card
 * lists from one LegacyHistoryDao. sameAccount and compareLoginTime tell whether two records are
 * the same user and which one is newer. applyDifferSets then writes each resulting difference into
 * the opposite store.
 */
package cn.uc.gamesdk.dao.sync;

import android.content.Context;

import cn.uc.gamesdk.account.LoginRecord;
import cn.uc.gamesdk.db.BaseDatabase;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.legacy.LegacyHistoryDao;
import cn.uc.gamesdk.log.SdkLog;

import java.util.ArrayList;

/**
 * 游戏用户数据同步
 */
public class GameUserDifferSync extends SyncBase<LoginRecord> {

	private LegacyHistoryDao dao;

	public GameUserDifferSync(Context ctx) {
		dao = DaoFactory.createLegacyHistoryDao();
	}
	
	@Override
	protected void loadRecords() {
		// When no card is available, sdCardRecords is set to null instead of keeping a list from
		// an earlier load.
		internalRecords = dao.findAll(BaseDatabase.LOCATION_INTERNAL);
		//判断是否存在SD卡
		if(dao.isSdCardAvailable())
			sdCardRecords = dao.findAll(BaseDatabase.LOCATION_SD_CARD);
		else
			sdCardRecords = null;
	}

	@Override
	protected void applyDifferSets(ArrayList<DifferSet<LoginRecord>> differSets) {
		SdkLog.debug("SyncBase<T>", "doSyncJob", "1.x differsets:" + differSets.size());
		// Each set is written to the location opposite the one it was found in, so an internal
		// record goes to the SD card and an SD card record goes to internal storage. Other actions
		// and other locations are ignored.
		for (int i = 0; i < differSets.size(); i++) {
			DifferSet<LoginRecord> ds = differSets.get(i);
			if (ds.action.equals("insert")) {
				if (ds.location == BaseDatabase.LOCATION_INTERNAL) {
					dao.insert(ds.record, BaseDatabase.LOCATION_SD_CARD);
					SdkLog.debug("SyncBase<T>", "genDifferSets",
							"" + ds.record.getUsername() + "");
				} else if (ds.location == BaseDatabase.LOCATION_SD_CARD) {
					dao.insert(ds.record, BaseDatabase.LOCATION_INTERNAL);
					SdkLog.debug("SyncBase<T>", "genDifferSets",
							"" + ds.record.getUsername() + "");
				}
			} else if (ds.action.equals("update")) {
				if (ds.location == BaseDatabase.LOCATION_INTERNAL) {
					dao.update(ds.record, BaseDatabase.LOCATION_SD_CARD);
					SdkLog.debug("SyncBase<T>", "genDifferSets",
							"" + ds.record.getUsername() + "");
				} else if (ds.location == BaseDatabase.LOCATION_SD_CARD) {
					dao.update(ds.record, BaseDatabase.LOCATION_INTERNAL);
					SdkLog.debug("SyncBase<T>", "genDifferSets",
							"" + ds.record.getUsername() + "");
				}
			}
		}
	}

	@Override
	protected boolean sameAccount(LoginRecord src, LoginRecord dest) {
		// Usernames are matched case-sensitively.
		return src.getUsername().equals(dest.getUsername());
	}

	@Override
	protected int compareLoginTime(LoginRecord src, LoginRecord dest) {
		// The values are compared directly instead of subtracted, so two long timestamps far apart
		// cannot overflow an int. For example, lastLogin 5000 against 3000 gives 1.
		return (src.getLastLogin() > dest.getLastLogin()) ? 1
				: ((src.getLastLogin() < dest.getLastLogin()) ? -1 : 0);
	}
}
