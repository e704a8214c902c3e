/*
 * Base class for moving data out of an old SQLite file that may exist in two places: on external
 * storage and next to the app's files directory. The constructor builds both paths once. exists,
 * open and delete take TYPE_SD or TYPE_INTERNAL and act on the matching file, returning false or
 * null when that path could not be built. clearOldDbs runs the subclass's migrate for each
 * location whose file exists, SD card first. It deletes a file only after migrate returned true
 * for it and the caller asked for deletion.
 */
package cn.uc.gamesdk.dao.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.uc.gamesdk.db.DatabaseOpener;

import java.io.File;

/**
 * 旧数据库文件的数据迁移基类
 * 
 */
public abstract class LegacyDatabase {

	protected static final int TYPE_SD = 0;
	protected static final int TYPE_INTERNAL = 1;

	private File sdDbFile;
	private File internalDbFile;
	private static String DIR_SEPARATOR = "" + File.separator + "";
	protected Context context;
	/**
	 * The lock is static, so all subclasses share it, and within one process no two clearOldDbs
	 * runs overlap, even for different databases.
	 */
	private static byte[] LOCK = new byte[0];

	public LegacyDatabase(String dbName, Context context) {
		this.context = context;
		String sdDbPath = buildSdDbPath(dbName);
		if (sdDbPath != null) {
			sdDbFile = new File(sdDbPath);
		}

		String internalDbPath = buildInternalDbPath(dbName);
		if (internalDbPath != null) {
			internalDbFile = new File(internalDbPath);
		}
	}

	/**
	 * 迁移所有可能存在的旧数据库，迁移成功后按需删除旧文件
	 * 
	 * @param delOldDbFlag
	 *            是否删除已存在的旧文件
	 */
	public void clearOldDbs(boolean delOldDbFlag) {

		synchronized (LOCK) {

			if (exists(TYPE_SD)) {
				if (migrate(TYPE_SD)) {
					if (delOldDbFlag) {
						delete(TYPE_SD);
					}
				}

			}

			if (exists(TYPE_INTERNAL)) {
				if (migrate(TYPE_INTERNAL)) {
					if (delOldDbFlag) {
						delete(TYPE_INTERNAL);
					}
				}
			}

		}
	}

	/**
	 * 检查是否存在对应类型的数据库文件
	 * 
	 * @param type
	 *            sd卡还是私有目录
	 */
	protected boolean exists(int type) {
		if (type == TYPE_SD && sdDbFile != null) {
			return sdDbFile.exists();
		}

		if (type == TYPE_INTERNAL && internalDbFile != null) {
			return internalDbFile.exists();
		}

		return false;
	}

	/**
	 * 删除对应类型的数据库文件
	 */
	protected boolean delete(int type) {
		if (type == TYPE_SD && sdDbFile != null) {
			return sdDbFile.delete();
		}

		if (type == TYPE_INTERNAL && internalDbFile != null) {
			return internalDbFile.delete();
		}

		return false;
	}

	/**
	 * 打开对应类型的数据库文件
	 */
	protected SQLiteDatabase open(int type) {
		String _path = null;
		// Existence is checked again here, so a file that is removed after exists returned true
		// gives null instead of an open attempt.
		if (type == TYPE_SD && sdDbFile != null && sdDbFile.exists()) {
			_path = sdDbFile.getAbsolutePath();
		}

		if (type == TYPE_INTERNAL && internalDbFile != null
				&& internalDbFile.exists()) {
			_path = internalDbFile.getAbsolutePath();
		}

		return _path != null ? DatabaseOpener.getReadOnlyDb(_path) : null;
	}

	/**
	 * 内部方法，构建SD上个旧数据库的路径
	 */
	private String buildSdDbPath(String dbName) {
		File sdcard = Environment.getExternalStorageDirectory();

		// Without an external storage directory the SD path stays null, and every SD-type call
		// then returns false or null.
		if (sdcard != null) {
			return sdcard.getAbsolutePath() + File.separator + DIR_SEPARATOR
					+ File.separator + dbName + "";
		}
		return null;
	}

	/**
	 * 内部方法，构建内部的旧数据库的路径
	 */
	private String buildInternalDbPath(String dbName) {

		// The internal path is built from the parent of the files directory. Without a context it
		// stays null, and internal-type calls return false or null.
		if (context != null) {
			return context.getFilesDir().getParent() + "" + dbName + "";
		}

		return null;
	}

	/**
	 * 执行实际的迁移, 需子类实现
	 * 
	 * @return true 是否进行了迁移动作，false 否
	 */
	public abstract boolean migrate(int type);
}
