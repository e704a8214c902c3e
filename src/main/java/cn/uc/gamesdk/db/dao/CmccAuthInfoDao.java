/*
 * Stores GamePayInfo fields in the cmccauthinfo table and looks rows up by imsi. getBySubscriberId
 * reads the first matching row into a new GamePayInfo. insert and update both build their values
 * through toContentValues, which also stamps the current time.
 */
package cn.uc.gamesdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import cn.uc.gamesdk.account.GamePayInfo;
import cn.uc.gamesdk.db.SharedBaseDao;

/**
 * 移动话费支付鉴权信息（KUL），每个imsi一行
 */
public class CmccAuthInfoDao extends SharedBaseDao {

	public static final class CmccAuthInfoColumns implements BaseColumns {
		private CmccAuthInfoColumns() {
		}

		public static final String LAST_UPDATE = "lastupdate";
		public static final String MOBILE_NUM = "mobilenum";
		public static final String K_VALUE = "kvalue";
		public static final String U_VALUE = "uvalue";
		public static final String L_VALUE = "lvalue";
		public static final String IMSI = "imsi";
		public static final String REFER_URL = "referurl";
		public static final String DOWN_URL = "downurl";
		public static final String DELAY_DOWN = "delaydown";
		public static final String DELAY_LOGIN = "delaylogin";
	}

	private static final String TABLE_NAME = "cmccauthinfo";
	private static final String IMSI_WHERE = CmccAuthInfoColumns.IMSI + " = ?";

	/**
	 * This order sets the indexes read in getBySubscriberId. lastupdate is written but never read
	 * back.
	 */
	private static String[] COLUMNS = { CmccAuthInfoColumns.MOBILE_NUM, CmccAuthInfoColumns.K_VALUE, CmccAuthInfoColumns.U_VALUE,
			CmccAuthInfoColumns.L_VALUE, CmccAuthInfoColumns.IMSI, CmccAuthInfoColumns.REFER_URL, CmccAuthInfoColumns.DOWN_URL,
			CmccAuthInfoColumns.DELAY_DOWN, CmccAuthInfoColumns.DELAY_LOGIN, };

	/**
	 * 按imsi查找，没有时返回null
	 */
	public GamePayInfo getBySubscriberId(String imsi) {
		// String.valueOf把null的imsi变成文本"null"，不会匹配到记录
		Cursor c = getReadableDatabase().query(TABLE_NAME, COLUMNS, IMSI_WHERE, new String[] { String.valueOf(imsi) }, null, null,
				null);
		GamePayInfo payInfo = null;
		// Only the first row with this imsi is read.
		if (c.moveToNext()) {
			payInfo = new GamePayInfo();
			payInfo.setPhoneNumber(c.getString(0));
			// The kvalue, uvalue and lvalue columns hold payKey, ua and loginUrl, in that order.
			payInfo.setPayKey(c.getString(1));
			payInfo.setUa(c.getString(2));
			payInfo.setLoginUrl(c.getString(3));
			payInfo.setImsi(c.getString(4));
			payInfo.setReferUrl(c.getString(5));
			payInfo.setDownUrl(c.getString(6));
			payInfo.setDelayDown(c.getInt(7));
			payInfo.setLoginDelay(c.getInt(8));
		}
		closeCursor(c);
		return payInfo;
	}

	public boolean insert(GamePayInfo payInfo) {
		// Inserts without checking for an existing row with this imsi, so callers decide between
		// insert and update.
		return insertValues(toContentValues(payInfo), TABLE_NAME);
	}

	/**
	 * 更新imsi相同的记录
	 */
	public int update(GamePayInfo payInfo) {
		// Returns the number of rows changed. A null imsi becomes the text null, which matches
		// nothing, so the result is 0.
		return getWritableDatabase().update(TABLE_NAME, toContentValues(payInfo), IMSI_WHERE,
				new String[] { String.valueOf(payInfo.getImsi()) });
	}

	private ContentValues toContentValues(GamePayInfo payInfo) {
		ContentValues values = new ContentValues();
		// Every insert and update records the current time in lastupdate.
		values.put(CmccAuthInfoColumns.LAST_UPDATE, System.currentTimeMillis());
		values.put(CmccAuthInfoColumns.MOBILE_NUM, payInfo.getPhoneNumber());
		values.put(CmccAuthInfoColumns.K_VALUE, payInfo.getPayKey());
		values.put(CmccAuthInfoColumns.U_VALUE, payInfo.getUa());
		values.put(CmccAuthInfoColumns.L_VALUE, payInfo.getLoginUrl());
		values.put(CmccAuthInfoColumns.IMSI, payInfo.getImsi());
		values.put(CmccAuthInfoColumns.REFER_URL, payInfo.getReferUrl());
		values.put(CmccAuthInfoColumns.DOWN_URL, payInfo.getDownUrl());
		values.put(CmccAuthInfoColumns.DELAY_DOWN, payInfo.getDelayDown());
		values.put(CmccAuthInfoColumns.DELAY_LOGIN, payInfo.getLoginDelay());
		return values;
	}
}
