package cn.uc.gamesdk.dao.sync;

import android.content.Context;

import cn.uc.gamesdk.account.LoginRecord;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.legacy.LegacyHistoryDao;
import cn.uc.gamesdk.log.Logger2;

import java.util.ArrayList;

/**
 * 游戏用户数据同步
 */
public class GameUserDifferSync extends SyncBase<LoginRecord> {

	private LegacyHistoryDao settings;

	public GameUserDifferSync(Context ctx) {
		settings = DaoFactory.createSessionCache();
	}
	
	@Override
	protected void loadRecords() {
		internalRecords = settings.findAll(0);
		//判断是否存在SD卡
		if(settings.isSdCardAvailable())
			sdCardRecords = settings.findAll(1);
		else
			sdCardRecords = null;
	}

	@Override
	protected void applyDifferSets(ArrayList<DifferSet<LoginRecord>> _differSets) {
		Logger2.debug("SyncBase<T>", "doSyncJob", "1.x differsets:" + _differSets.size());
		for (int i = 0; i < _differSets.size(); i++) {
			DifferSet<LoginRecord> ds = _differSets.get(i);
			if (ds.action.equals("insert")) {
				if (ds.location == 0) {
					settings.insert(ds.record, 1);
					Logger2.debug("SyncBase<T>", "genDifferSets",
							"" + ds.record.getUsername() + "");
				} else if (ds.location == 1) {
					settings.insert(ds.record, 0);
					Logger2.debug("SyncBase<T>", "genDifferSets",
							"" + ds.record.getUsername() + "");
				}
			} else if (ds.action.equals("update")) {
				if (ds.location == 0) {
					settings.update(ds.record, 1);
					Logger2.debug("SyncBase<T>", "genDifferSets",
							"" + ds.record.getUsername() + "");
				} else if (ds.location == 1) {
					settings.update(ds.record, 0);
					Logger2.debug("SyncBase<T>", "genDifferSets",
							"" + ds.record.getUsername() + "");
				}
			}
		}
	}

	@Override
	protected boolean sameAccount(LoginRecord src, LoginRecord dest) {
		return src.getUsername().equals(dest.getUsername());
	}

	@Override
	protected int compareLoginTime(LoginRecord src, LoginRecord dest) {
		return (src.getLastLogin() > dest.getLastLogin()) ? 1
				: ((src.getLastLogin() < dest.getLastLogin()) ? -1 : 0);
	}
}
