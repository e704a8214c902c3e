package cn.uc.gamesdk;

/**
 * 登录界面的布局模式，不再使用（见 UCGameSDK#setLoginLayoutMode）。
 */
@Deprecated
public enum UCLayoutMode {
}
