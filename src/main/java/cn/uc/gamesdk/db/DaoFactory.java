/*
 * Static creation points for the DAOs used by the rex, sync, cmcc and legacy code. Each method
 * constructs a fresh object with its no-argument constructor and returns it, with nothing cached,
 * so two calls give two distinct instances. Database setup happens inside those constructors, so
 * the factory adds no state or call-order requirement of its own.
 */
package cn.uc.gamesdk.db;

import cn.uc.gamesdk.db.dao.CmccAuthInfoDao;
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
	public static UcidHistoryDao createUcidHistoryDao() {
		return new UcidHistoryDao();
	}

	/**
	 * 创建DAO
	 * 
	 * @return
	 */
	public static GameUserHistoryDao createGameUserHistoryDao() {
		return new GameUserHistoryDao();
	}

	/**
	 * 创建DAO
	 * 
	 * @return
	 */
	public static CmccAuthInfoDao createCmccAuthInfoDao() {
		return new CmccAuthInfoDao();
	}

	/**
	 * 创建DAO
	 * 
	 * @return
	 */
	public static RexProjDao createRexProjDao() {
		return new RexProjDao();
	}

	/**
	 * 创建RexNodeDao
	 * 
	 * @return
	 */
	public static RexNodeDao createRexNodeDao() {
		return new RexNodeDao();

	}

	/**
	 * 创建DAO
	 * 
	 * @return
	 */
	public static RexFileDao createRexFileDao() {
		return new RexFileDao();
	}

	/**
	 * 创建DAO
	 * 
	 * @return
	 */
	public static LegacyHistoryDao createLegacyHistoryDao() {
		return new LegacyHistoryDao();

	}

	/**
	 * 创建DAO
	 * 
	 * @return
	 */
	public static NodeTaskDao createNodeTaskDao() {
		return new NodeTaskDao();
	}

}
