/*
 * Holds one game-account login history row, including the bound ucid, and turns it into a
 * JSONObject whose four keys match the field names.
 */
package cn.uc.gamesdk.account;

import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏账号登录历史记录（表gameuser_history），ucid为绑定的ucid
 */
public class AccountRecord {

	private static final String TAG = "AccountRecord";

	private String account;
	private String password;
	private long lastLoginTime;
	private String ucid;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getUcid() {
		return ucid;
	}

	public void setUcid(String ucid) {
		this.ucid = ucid;
	}

	/**
	 * Builds a new object on each call. org.json drops a key whose value is null, so an unset
	 * account, password or ucid is left out, while lastLoginTime is always written as a long. A
	 * failed put is logged, and the object built so far is returned, never null.
	 */
	public JSONObject toJson() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("account", account);
			jObject.put("password", password);
			jObject.put("lastLoginTime", lastLoginTime);
			jObject.put("ucid", ucid);
		} catch (JSONException e) {
			SdkLog.error(TAG, "toJson", "json exception", "生成JSON对象出错", e);
		}
		return jObject;
	}
}
