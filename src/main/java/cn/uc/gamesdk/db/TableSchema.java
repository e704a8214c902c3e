/*
 * Holds one table's create and drop SQL and the inclusive range of database versions in which the
 * table exists.
 */
package cn.uc.gamesdk.db;

/**
 * 数据表定义：建表、删表语句及该表存在的数据库版本区间
 */
public class TableSchema {

	public final String createSql;
	public final String dropSql;
	public final int minVersion;
	/** -1表示没有上限 */
	public final int maxVersion;

	public TableSchema(String createSql, String dropSql, int minVersion, int maxVersion) {
		this.createSql = createSql;
		this.dropSql = dropSql;
		this.minVersion = minVersion;
		this.maxVersion = maxVersion;
	}

	/**
	 * 该版本的数据库中是否应有此表
	 */
	public boolean inVersion(int version) {
		// Example: a range of 2 to -1 includes version 9, while a range of 2 to 3 excludes version
		// 4.
		return version >= minVersion && (maxVersion == -1 || version <= maxVersion);
	}
}
