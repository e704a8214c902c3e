/*
 * Collects shared keys and codes for reading API responses: the status, code and msg field names,
 * string flags, login levels and state codes. SnsCtrl, for example, sets STATE_SUCCESS as the
 * status of a loaded friend list.
 */
package cn.uc.gamesdk.api;

public class ResponseConstants {

    // ---------------------------------API响应模型结构常量-------------------------
    public static final String STATUS_KEY = "status";
    public static final String CODE_KEY = "code";
    public static final String MSG_KEY = "msg";

    public static final int PAY_WAY_CMCC = 1021;

    public static final String MOBILE_RECHARGE_LABEL="中国移动手机话费充值";

    // -------------------------------- 移动成功状态码
    /**
     * 成功
     */
    public static final int STATE_SUCCESS = 0;

    /**
     * 成功
     */
    public static final int STATE_ONE = 1;

    // -------------------------------- 登陆模式
    /**
     * 无登陆
     */
    public static final int LEVEL_NONE = 0;

    /**
     * 一级登陆-来自系统
     */
    public static final int LEVEL_ONE = 1;

    /**
     * 二级登陆-来自应用集成
     */
    public static final int LEVEL_TWO = 2;

    // -------------------------------- 移动功能发布编码
    /**
     * 关闭返回类型
     */
    public static final int CODE_1199 = 1199;

    // -------------------------------- 检测结果(PS验证码,手机验证码,协议)
    public static final String FLAG_FALSE = "0";

    /**
     * The flags are strings, not booleans or ints, so they must be compared with equals against
     * the raw field value.
     */
    public static final String FLAG_TRUE = "1";

    // --------------------------------状态码常量
    /**
     * 用户没有登陆
     */
    public static final String USER_NOT_LOGIN = "USER_NOT_LOGIN";

    /**
     * 无效的登陆state
     */
    public static final String INVALID_LOGIN_KEY = "INVALID_LOGIN_KEY";

}
