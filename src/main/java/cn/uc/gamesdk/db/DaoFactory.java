package cn.uc.gamesdk.db;

import cn.uc.gamesdk.db.dao.ConfigStore;
import cn.uc.gamesdk.db.legacy.LegacyHistoryDao;
import cn.uc.gamesdk.dao.rex.NodeTaskDao;
import cn.uc.gamesdk.dao.rex.RexFileDao;
import cn.uc.gamesdk.dao.rex.RexNodeDao;
import cn.uc.gamesdk.dao.rex.RexProjDao;
import cn.uc.gamesdk.dao.sync.GameUserHistoryDao;
import cn.uc.gamesdk.dao.sync.UcidHistoryDao;

public class DaoFactory {

	/**
	 * 创建DAO
	 * 
	 * @return
	 */
	public static UcidHistoryDao createConfigRecord() {
		return new UcidHistoryDao();
	}

	/**
	 * 创建DAO
	 * 
	 * @return
	 */
	public static GameUserHistoryDao createUserRecord() {
		return new GameUserHistoryDao();
	}

	/**
	 * 创建DAO
	 * 
	 * @return
	 */
	public static ConfigStore createConfigStore() {
		return new ConfigStore();
	}

	/**
	 * 创建DAO
	 * 
	 * @return
	 */
	public static RexProjDao createDbGateway() {
		return new RexProjDao();
	}

	/**
	 * 创建RexNodeDao
	 * 
	 * @return
	 */
	public static RexNodeDao createTableMigrator() {
		return new RexNodeDao();

	}

	/**
	 * 创建DAO
	 * 
	 * @return
	 */
	public static RexFileDao createRecordStore() {
		return new RexFileDao();
	}

	/**
	 * 创建DAO
	 * 
	 * @return
	 */
	public static LegacyHistoryDao createSessionCache() {
		return new LegacyHistoryDao();

	}

	/**
	 * 创建DAO
	 * 
	 * @return
	 */
	public static NodeTaskDao createBackupStore() {
		return new NodeTaskDao();
	}

}
