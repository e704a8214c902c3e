/*
 * Plain holder for the outcome of a game-account login, returned by IGameUserLogin.process. Both
 * fields keep their defaults, 0 and null, until they are set.
 */
package cn.uc.gamesdk;

/**
 * 游戏老帐号登录的结果：loginResult 为 0 表示成功，sid 为游戏帐号绑定的会话ID。
 */
public class GameUserLoginResult {
    private int loginResult;
    private String sid;

    public int getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(int loginResult) {
        this.loginResult = loginResult;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
