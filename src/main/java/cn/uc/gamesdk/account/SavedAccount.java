/*
 * Holds one ucid login history row and turns it into a JSONObject. Its keys match the field names,
 * except that the flag is written as isRandomPassword.
 */
package cn.uc.gamesdk.account;

import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ucid登录历史记录（表ucid_history）
 */
public class SavedAccount {

	private static final String TAG = "SavedAccount";

	private String account;
	private String password;
	private long lastLoginTime;
	private boolean randomPassword;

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

	public boolean isRandomPassword() {
		return randomPassword;
	}

	public void setRandomPassword(boolean randomPassword) {
		this.randomPassword = randomPassword;
	}

	/**
	 * Returns a new object on each call. org.json drops a null account or password key, while
	 * lastLoginTime and isRandomPassword are always present. A JSONException is logged, and
	 * whatever was put so far is returned.
	 */
	public JSONObject toJson() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("account", account);
			jObject.put("password", password);
			jObject.put("lastLoginTime", lastLoginTime);
			jObject.put("isRandomPassword", randomPassword);
		} catch (JSONException e) {
			SdkLog.error(TAG, "toJson", "json exception", "生成JSON对象出错", e);
		}
		return jObject;
	}
}
