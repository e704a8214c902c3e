/*
 * Configures the per-game private database by passing a fixed name, version 2, file name,
 * directory and table list to the BaseDatabase constructor. A static block fills the schema list
 * once at class load, and every instance shares that same list. The directory is built at
 * construction from the game id in SdkContext.gameParams, so those params must be set before the
 * first instance is created.
 */
package cn.uc.gamesdk.db;

import cn.uc.gamesdk.core.SdkContext;

import java.io.File;
import java.util.ArrayList;

/**
 * DB支持不同版本间升迁，请同学们添加数据表及其修改时参考RexProjTable示例，谢谢配合。
 */
public class BaseDao extends BaseDatabase {

	private static final String DB_NAME = "GamePrivateDb";
	private static final int DB_VERSION = 2;
	private static final String DB_FILE_NAME = "ucgame_private.db";

	private static final String DB_DIR = "/ucgamesdk/db" + "/";
	private static final boolean DEBUG = false;

	/**
	 * Read at each construction, so assigning a new array here only affects instances created
	 * afterwards; the default is an empty array.
	 */
	public static byte[] key = new byte[0];

	private static final ArrayList<TableSchema> tableSchemas = new ArrayList<TableSchema>();
	static {


		// Five tables go in this database, each built from the SQL text and version bounds held in
		// DbSchema.
		tableSchemas
				.add(new TableSchema(DbSchema.RexNodeTaskTable.CREATE_SQL, DbSchema.RexNodeTaskTable.DROP_SQL, DbSchema.RexNodeTaskTable.MIN_VERSION,
						DbSchema.RexNodeTaskTable.MAX_VERSION));
		tableSchemas.add(new TableSchema(DbSchema.RexFileTable.CREATE_SQL, DbSchema.RexFileTable.DROP_SQL, DbSchema.RexFileTable.MIN_VERSION,
				DbSchema.RexFileTable.MAX_VERSION));
		tableSchemas.add(new TableSchema(DbSchema.RexNodeTable.CREATE_SQL, DbSchema.RexNodeTable.DROP_SQL, DbSchema.RexNodeTable.MIN_VERSION,
				DbSchema.RexNodeTable.MAX_VERSION));
		tableSchemas.add(new TableSchema(DbSchema.RexProjTable.CREATE_SQL, DbSchema.RexProjTable.DROP_SQL, DbSchema.RexProjTable.MIN_VERSION,
				DbSchema.RexProjTable.MAX_VERSION));
		tableSchemas
				.add(new TableSchema(DbSchema.GameUserHistoryTable.CREATE_SQL, DbSchema.GameUserHistoryTable.DROP_SQL, DbSchema.GameUserHistoryTable.MIN_VERSION,
						DbSchema.GameUserHistoryTable.MAX_VERSION));
	}

	public BaseDao() {
		// With game id 123 and File.separator "/", the directory becomes "/ucgamesdk/db/123/",
		// giving each game its own folder.
		super(DB_NAME, tableSchemas, DB_VERSION, DB_FILE_NAME, DB_DIR
				+ SdkContext.gameParams.getGameId() + File.separator, key, DEBUG);
	}
}
