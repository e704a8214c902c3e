package cn.uc.gamesdk;

/**
 * 操作结果状态完整列表
 * 
 */
public class UCGameSDKStatusCode {
    /**
     * 操作成功
     */
    public static final int SUCCESS = 0; // 操作成功
    /**
     * 操作失败
     */
    public static final int FAIL = -2; // 操作失败
    /**
     * 未进行初始化或初始化未完成
     */
    public static final int NO_INIT = -10; // 当前没有进行初始化
    /**
     * 在未登录时调用接口功能
     */
    public static final int NO_LOGIN = -11; // 当前没有进行登录
    /**
     * 未打开网络连接
     */
    public static final int NO_NETWORK = -12; // 未打开网络连接
    /**
     * 初始化失败
     */
    public static final int INIT_FAIL = -100; // 初始化失败
    /**
     * 登录失败
     */
    @Deprecated
    public static final int LOGIN_FAIL = -200; // 登录失败
    /**
     * 游戏帐号集成的校验码缺失
     * @deprecated 仅用于游戏账号集成
     */
    @Deprecated
    public static final int LOGIN_ALPHA_CODE_MISSING = -201;
    /**
     * 使用游戏帐号集成时的校验失败
     */
    public static final int LOGIN_GAME_USER_AUTH_FAIL = -201;
    /**
     * 使用游戏帐号集成时的网络失败
     */
    public static final int LOGIN_GAME_USER_NETWORK_FAIL = -202;
    /**
     * 使用游戏帐号集成时的其他失败
     */    
    public static final int LOGIN_GAME_USER_OTHER_FAIL = -203;
    
    /**
     * 充值结果状态码，-500 用户已退出充值
     */
    public static final int PAY_USER_EXIT = -500; // 用户已退出充值
    /**
     * 会员结果状态码，-400 获取是否会员失败
     */
    public static final int VIP_FAIL = -400; // 是否会员获取失败
    /**
     * 会员信息结果状态码，-401 获取会员信息失败
     */
    public static final int VIPINFO_FAIL = -401; // 会员信息获取失败
    /**
     * 好友关系结果状态码，-300 好友关系信息获取失败
     */
    public static final int GETFRINDS_FAIL = -300; // 好友关系信息获取失败
    /**
     * 登出结果状态码，-600 用户已登出
     */
    public static final int LOGIN_EXIT = -600; // 用户已登出
}
