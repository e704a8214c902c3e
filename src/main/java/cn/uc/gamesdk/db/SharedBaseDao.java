/*
 * Configures a second database at version 1 whose directory holds no game id, so every game
 * resolves to the same file location. A static block registers three tables from DbSchema once at
 * class load, and each instance passes that shared list to the six-argument BaseDatabase
 * constructor, which takes no debug flag.
 */
package cn.uc.gamesdk.db;

import java.util.ArrayList;

/**
 * DB支持不同版本间升迁，请同学们添加数据表及其修改时参考CmccAuthInfoTable示例，谢谢配合。
 */
public class SharedBaseDao extends BaseDatabase {

	private static final String DB_NAME = "GameSdkDb";
	private static final int DB_VERSION = 1;
	private static final String DB_FILE_NAME = "ucgame_sdk.db";
	/**
	 * Unlike BaseDao's directory, this one has no trailing slash and no game-id folder.
	 */
	private static final String DB_DIR = "/ucgamesdk/db";

	/**
	 * Read at each construction, so a new array assigned here only affects instances created
	 * afterwards.
	 */
	public static byte[] key = new byte[0];
	private static final ArrayList<TableSchema> tableSchemas = new ArrayList<TableSchema>();
	static {
		tableSchemas.add(new TableSchema(DbSchema.UcidHistoryTable.CREATE_SQL, DbSchema.UcidHistoryTable.DROP_SQL, DbSchema.UcidHistoryTable.MIN_VERSION,
				DbSchema.UcidHistoryTable.MAX_VERSION));
		tableSchemas.add(new TableSchema(DbSchema.CmccAuthInfoTable.CREATE_SQL, DbSchema.CmccAuthInfoTable.DROP_SQL, DbSchema.CmccAuthInfoTable.MIN_VERSION,
				DbSchema.CmccAuthInfoTable.MAX_VERSION));
		tableSchemas.add(new TableSchema(DbSchema.LegacyHistoryTable.CREATE_SQL, DbSchema.LegacyHistoryTable.DROP_SQL,
				DbSchema.LegacyHistoryTable.MIN_VERSION, DbSchema.LegacyHistoryTable.MAX_VERSION));
	}

	public SharedBaseDao() {
		super(DB_NAME, tableSchemas, DB_VERSION, DB_FILE_NAME, DB_DIR, key);
	}
}
