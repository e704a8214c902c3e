package cn.uc.gamesdk.dao.sync;

import android.content.Context;

import cn.uc.gamesdk.account.SavedAccount;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.log.Logger2;

import java.util.ArrayList;

/**
 * UCID数据同步
 */
public class UcidDifferSync extends SyncBase<SavedAccount>{
	
	private UcidHistoryDao dao;

	public UcidDifferSync(Context ctx) {
		dao = DaoFactory.createConfigRecord();
	}
	
	@Override
	protected boolean sameAccount(SavedAccount src, SavedAccount dest) {
		return src.getAccount().equals(dest.getAccount());
	}

	@Override
	protected int compareLoginTime(SavedAccount src, SavedAccount dest) {
		return (src.getLastLoginTime() > dest.getLastLoginTime()) ? 1
				: ((src.getLastLoginTime() < dest.getLastLoginTime()) ? -1 : 0);
	}
	
	@Override
	protected void loadRecords() {
		internalRecords = dao.findAllSorted(0);
		//判断是否存在SD卡
		if(dao.isSdCardAvailable())
			sdCardRecords = dao.findAllSorted(1);
		else
			sdCardRecords = null;
	}

	@Override
	protected void applyDifferSets(ArrayList<DifferSet<SavedAccount>> _differSets) {
		Logger2.debug("SyncBase<T>", "doSyncJob", "differ set size:" + _differSets.size());
		for (int i = 0; i < _differSets.size(); i++) {
			DifferSet<SavedAccount> ds = _differSets.get(i);
			if (ds.action.equals("insert")) {
				if (ds.location == 0) {
					dao.insert(ds.record, 1);
					Logger2.debug("SyncBase<T>", "genDifferSets",
							"" + ds.record.getAccount() + "");
				} else if (ds.location == 1) {
					dao.insert(ds.record, 0);
					Logger2.debug("SyncBase<T>", "genDifferSets",
							"" + ds.record.getAccount() + "");
				}
			} else if (ds.action.equals("update")) {
				if (ds.location == 0) {
					dao.updateByAccount(ds.record, 1);
					Logger2.debug("SyncBase<T>", "genDifferSets",
							"" + ds.record.getAccount() + "");
				} else if (ds.location == 1) {
					dao.updateByAccount(ds.record, 0);
					Logger2.debug("SyncBase<T>", "genDifferSets",
							"" + ds.record.getAccount() + "");
				}
			}
		}
	}
}
