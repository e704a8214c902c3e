/*
 * Hook the game implements to check a username and password and to report a GameUserLoginResult.
 */
package cn.uc.gamesdk;

/**
 * 游戏帐号体系集成的登录接口，由游戏实现，校验游戏老帐号。
 */
public interface IGameUserLogin {
    public GameUserLoginResult process(String username, String password);
}
