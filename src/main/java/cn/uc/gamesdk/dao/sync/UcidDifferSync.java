/*
 * Keeps saved UC account records in internal storage and on the SD card in step, as the
 * record-specific part of a SyncBase pairing. loadRecords reads both stores in sorted order
 * through UcidHistoryDao. sameAccount and compareLoginTime match records by account and order them
 * by login time. applyDifferSets writes each resulting difference into the opposite store.
 */
package cn.uc.gamesdk.dao.sync;

import android.content.Context;

import cn.uc.gamesdk.account.SavedAccount;
import cn.uc.gamesdk.db.BaseDatabase;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.log.SdkLog;

import java.util.ArrayList;

/**
 * UCID数据同步
 */
public class UcidDifferSync extends SyncBase<SavedAccount>{
	
	private UcidHistoryDao dao;

	public UcidDifferSync(Context ctx) {
		dao = DaoFactory.createUcidHistoryDao();
	}
	
	@Override
	protected boolean sameAccount(SavedAccount src, SavedAccount dest) {
		// Accounts are matched case-sensitively here, unlike the case-insensitive check in
		// UcidMigration.
		return src.getAccount().equals(dest.getAccount());
	}

	@Override
	protected int compareLoginTime(SavedAccount src, SavedAccount dest) {
		// An explicit comparison keeps two long timestamps from overflowing an int result. For
		// example, 3000 against 5000 gives -1.
		return (src.getLastLoginTime() > dest.getLastLoginTime()) ? 1
				: ((src.getLastLoginTime() < dest.getLastLoginTime()) ? -1 : 0);
	}
	
	@Override
	protected void loadRecords() {
		// When no card is available, sdCardRecords is set to null instead of keeping a list from
		// an earlier load.
		internalRecords = dao.findAllSorted(BaseDatabase.LOCATION_INTERNAL);
		//判断是否存在SD卡
		if(dao.isSdCardAvailable())
			sdCardRecords = dao.findAllSorted(BaseDatabase.LOCATION_SD_CARD);
		else
			sdCardRecords = null;
	}

	@Override
	protected void applyDifferSets(ArrayList<DifferSet<SavedAccount>> differSets) {
		SdkLog.debug("SyncBase<T>", "doSyncJob", "differ set size:" + differSets.size());
		// Each set is written to the location opposite the one it was found in. Updates go through
		// updateByAccount, so the target row is found by its account. Other actions and other
		// locations are ignored.
		for (int i = 0; i < differSets.size(); i++) {
			DifferSet<SavedAccount> ds = differSets.get(i);
			if (ds.action.equals("insert")) {
				if (ds.location == BaseDatabase.LOCATION_INTERNAL) {
					dao.insert(ds.record, BaseDatabase.LOCATION_SD_CARD);
					SdkLog.debug("SyncBase<T>", "genDifferSets",
							"" + ds.record.getAccount() + "");
				} else if (ds.location == BaseDatabase.LOCATION_SD_CARD) {
					dao.insert(ds.record, BaseDatabase.LOCATION_INTERNAL);
					SdkLog.debug("SyncBase<T>", "genDifferSets",
							"" + ds.record.getAccount() + "");
				}
			} else if (ds.action.equals("update")) {
				if (ds.location == BaseDatabase.LOCATION_INTERNAL) {
					dao.updateByAccount(ds.record, BaseDatabase.LOCATION_SD_CARD);
					SdkLog.debug("SyncBase<T>", "genDifferSets",
							"" + ds.record.getAccount() + "");
				} else if (ds.location == BaseDatabase.LOCATION_SD_CARD) {
					dao.updateByAccount(ds.record, BaseDatabase.LOCATION_INTERNAL);
					SdkLog.debug("SyncBase<T>", "genDifferSets",
							"" + ds.record.getAccount() + "");
				}
			}
		}
	}
}
