/*
 * Plain holder for one saved ucid login: username, password, the last login value and the
 * auto-login flag. It has no logic or checks of its own.
 */
package cn.uc.gamesdk.account;

/**
 * 1.x的ucid登录历史记录
 */
public class LoginRecord {

	private String username;
	private String password;
	private long lastLogin;
	/** 1为自动登录（记住密码），0为否 */
	private int autoLogin;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(long lastLogin) {
		this.lastLogin = lastLogin;
	}

	public int getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}
}
