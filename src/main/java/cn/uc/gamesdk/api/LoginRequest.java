/*
 * Mutable bundle of login form input: account type, name, password, and the remember and
 * auto-login flags.
 */
package cn.uc.gamesdk.api;

/**
 * 登录请求参数
 */
public class LoginRequest {

    /** 帐号类型：0 UC帐号，1 游戏老帐号 */
    private int loginType;

    private String userName;

    private String password;

    private boolean rememberPassword;

    private boolean autoLogin;

    public int getLoginType() {
        return loginType;
    }

    /**
     * Writes loginType, which getLoginType reads back; the setter and the getter carry different
     * names.
     */
    public void setAccountType(int loginType) {
        this.loginType = loginType;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Writes userName, which getUserName returns.
     */
    public void setAccount(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
