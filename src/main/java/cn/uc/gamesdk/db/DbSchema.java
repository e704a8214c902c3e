/*
 * Holds the SQL text and version bounds of each table as compile-time constants grouped into inner
 * classes. BaseDao and SharedBaseDao wrap each class's CREATE_SQL, DROP_SQL, MIN_VERSION and
 * MAX_VERSION into a TableSchema for their database. Each table's name is concatenated into both
 * its create and drop statements, so renaming TABLE_NAME changes both together. Every table has an
 * INTEGER PRIMARY KEY column named _id.
 */
package cn.uc.gamesdk.db;

public class DbSchema {

	/**
	 * Registered in BaseDao, the per-game database.
	 */
	public class RexNodeTaskTable {

		public static final String TABLE_NAME = "rex_node_task";
		/**
		 * Links a task to a project by rex_proj_id and to a node by the text rex_node_nbr.
		 */
		public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY,"
				+ " rex_proj_id INTEGER," + " rex_node_nbr TEXT," + " entry TEXT," + " new_ver TEXT," + " is_valid INTEGER,"
				+ " down_path TEXT," + " oper TEXT );";
		/**
		 * IF EXISTS lets the drop run on a database where this table was never created without
		 * raising an error.
		 */
		public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

		/**
		 * Passed unchanged as the last two TableSchema arguments; each table in this class uses
		 * the pair 0 and -1.
		 */
		public static final int MIN_VERSION = 0;
		public static final int MAX_VERSION = -1;
	}

	/**
	 * Registered in BaseDao; rows point to their node through rex_node_id.
	 */
	public class RexFileTable {
		public static final String TABLE_NAME = "rex_file";
		public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY,"
				+ " rex_node_id INTEGER," + " rex_file_name TEXT," + " path TEXT," + " last_modified INTEGER,"
				+ " state INTEGER );";
		public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

		public static final int MIN_VERSION = 0;
		public static final int MAX_VERSION = -1;
	}

	/**
	 * Registered in BaseDao; rows point to their project through rex_proj_id.
	 */
	public class RexNodeTable {
		public static final String TABLE_NAME = "rex_node";
		public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY,"
				+ " is_valid INTEGER," + " last_modified INTEGER," + " rex_proj_id INTEGER," + " rex_node_nbr TEXT," + " entry TEXT,"
				+ " version TEXT );";
		public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

		public static final int MIN_VERSION = 0;
		public static final int MAX_VERSION = -1;
	}

	/**
	 * Registered in BaseDao, and named there as the pattern to follow when adding or changing
	 * tables.
	 */
	public class RexProjTable {
		public static final String TABLE_NAME = "rex_proj";
		public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY,"
				+ " rex_proj_nbr TEXT," + " using_sd INTEGER," + " is_valid INTEGER," +
				" state INTEGER," + " last_modified INTEGER);";

		public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

		public static final int MIN_VERSION = 0;
		public static final int MAX_VERSION = -1;

	}

	/**
	 * Registered in SharedBaseDao rather than the per-game database.
	 */
	public class CmccAuthInfoTable {
		public static final String TABLE_NAME = "cmccauthinfo";
		public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY, lastupdate INTEGER,mobilenum TEXT,kvalue TEXT,"
				+ "uvalue TEXT,imsi TEXT,referurl TEXT,downurl TEXT,delaydown INTEGER,delaylogin INTEGER,lvalue TEXT);";
		public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

		public static final int MIN_VERSION = 0;
		public static final int MAX_VERSION = -1;
	}

	/**
	 * Registered in BaseDao, so account history is kept separately for each game id.
	 */
	public class GameUserHistoryTable {

		public static final String TABLE_NAME = "gameuser_history";
		public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY, account TEXT, password TEXT, last_login_time INTEGER, binded_ucid TEXT );";
		public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

		public static final int MIN_VERSION = 0;
		public static final int MAX_VERSION = -1;
	}
	
	/**
	 * Registered in SharedBaseDao; its columns match GameUserHistoryTable except that
	 * is_random_password replaces binded_ucid.
	 */
	public class UcidHistoryTable {

		public static final String TABLE_NAME = "ucid_history";
		public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY, account TEXT, password TEXT, last_login_time INTEGER, is_random_password INTEGER );";
		public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

		public static final int MIN_VERSION = 0;
		public static final int MAX_VERSION = -1;
	}

	/** 1.x的ucid登录历史 */
	public class LegacyHistoryTable {

		/**
		 * Registered in SharedBaseDao alongside UcidHistoryTable.
		 */
		public static final String TABLE_NAME = "ucgamesdktableuser";
		public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY, username TEXT, password TEXT, lastlogin INTEGER, autologin INTEGER );";
		public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

		public static final int MIN_VERSION = 0;
		public static final int MAX_VERSION = -1;
	}

}
