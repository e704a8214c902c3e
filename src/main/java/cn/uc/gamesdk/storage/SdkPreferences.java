/*
 * Static accessors over one private SharedPreferences file named "ucgamesdk", fetched from
 * SdkContext.appContext on every call. That context must be set before any method here runs. Each
 * setter writes through commit, which blocks until the value is stored. Each getter supplies its
 * own default when the key is absent.
 */
package cn.uc.gamesdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.net.ParamKeys;
import cn.uc.gamesdk.util.DateFormatter;

/**
 * SDK的本地持久化设置，保存在应用的 SharedPreferences 里。
 */
public class SdkPreferences {
	private static final String PREFS_NAME = "ucgamesdk";
	private static final String KEY_APP_CACHE_POLICY = "appCachePolicy";
	private static final String KEY_CMCC_DOWNLOAD_AUTH_TIME = "cmccDownloadAuthTime";
	private static final String KEY_CMCC_LOGIN_RESULT = "cmccLoginResult";
	private static final String KEY_USER_ACCOUNT_TYPE = "userAccountType";
	private static final String KEY_DEFAULT_PACKAGE_LAST_PACK_TIME = "defaultPackageLastPackTime";
	private static final String KEY_LAST_REX_PROJ_DIR_SIZE = "lastRexProjDirSize";
	private static final String KEY_REX_LAST_UPDATE_TIME = "rexLastUpdateTime";

	private static SharedPreferences getPreferences() {
		return SdkContext.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	// si：客户端标识，键名与请求中的字段名相同
	public static String getSi() {
		// Returns an empty string until an si has been saved; isSiApplied depends on this default.
		return getPreferences().getString(ParamKeys.SI, "");
	}

	public static void setSi(String si) {
		getPreferences().edit().putString(ParamKeys.SI, si).commit();
	}

	public static boolean isSiApplied() {
		// True only once a non-blank si is stored; a blank value counts as not applied.
		return !DateFormatter.isBlank(getSi());
	}

	// 离线缓存策略（system.config 的 appCache）
	public static void setAppCachePolicy(int policy) {
		getPreferences().edit().putInt(KEY_APP_CACHE_POLICY, policy).commit();
	}

	// 移动鉴权下载开始的时间，-1 表示没有进行中的下载
	public static long getCmccDownloadAuthTime() {
		// The -1 default means that, with nothing saved, no download reads as in progress.
		return getPreferences().getLong(KEY_CMCC_DOWNLOAD_AUTH_TIME, -1L);
	}

	public static void setCmccDownloadAuthTime(long time) {
		getPreferences().edit().putLong(KEY_CMCC_DOWNLOAD_AUTH_TIME, time).commit();
	}

	// 移动游戏平台的登录结果（JSON文本），null 表示需要重新登录
	public static String getCmccLoginResult() {
		// The null default means a missing result is handled the same as one that needs a new
		// login.
		return getPreferences().getString(KEY_CMCC_LOGIN_RESULT, null);
	}

	public static void setCmccLoginResult(String loginResult) {
		getPreferences().edit().putString(KEY_CMCC_LOGIN_RESULT, loginResult).commit();
	}

	// 上次登录的账号类型：0 UC账号，1 游戏老帐号
	public static int getUserAccountType() {
		// Defaults to 0, the UC account type, when nothing has been saved.
		return getPreferences().getInt(KEY_USER_ACCOUNT_TYPE, 0);
	}

	public static void setUserAccountType(int type) {
		getPreferences().edit().putInt(KEY_USER_ACCOUNT_TYPE, type).commit();
	}

	// 上次初始化时默认资源包的打包时间
	public static String getDefaultPackageLastPackTime() {
		// Returns null until a pack time has been saved for the first time.
		return getPreferences().getString(KEY_DEFAULT_PACKAGE_LAST_PACK_TIME, null);
	}

	public static void setDefaultPackageLastPackTime(String packTime) {
		getPreferences().edit().putString(KEY_DEFAULT_PACKAGE_LAST_PACK_TIME, packTime).commit();
	}

	// 资源项目文件夹大小，用于完整性校验
	public static boolean hasLastRexProjDirSize() {
		// A separate presence check is needed, because getLastRexProjDirSize returns 0 both for a
		// missing key and for a stored size of 0.
		return getPreferences().contains(KEY_LAST_REX_PROJ_DIR_SIZE);
	}

	public static long getLastRexProjDirSize() {
		return getPreferences().getLong(KEY_LAST_REX_PROJ_DIR_SIZE, 0L);
	}

	public static void setLastRexProjDirSize(long size) {
		getPreferences().edit().putLong(KEY_LAST_REX_PROJ_DIR_SIZE, size).commit();
	}

	// 上次检查资源更新的时间
	public static long getRexLastUpdateTime() {
		// Returns 0 when no check time has ever been saved.
		return getPreferences().getLong(KEY_REX_LAST_UPDATE_TIME, 0L);
	}

	/**
	 * Writes the same key that getRexLastUpdateTime reads, even though the two names differ.
	 */
	public static void saveUpdateCheckTime(long time) {
		getPreferences().edit().putLong(KEY_REX_LAST_UPDATE_TIME, time).commit();
	}
}
