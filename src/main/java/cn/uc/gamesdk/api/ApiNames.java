/*
 * Defines the dotted API names that the other classes send, together with a payload, to
 * SdkServerClient to choose a server operation, grouped by prefix: system, ucid, pay, si and
 * update. In the shown code, InitCtrl sends SYSTEM_CONFIG and SI_APPLY during startup, PayNotifier
 * sends PAY_WAP_CREATE, SignCtrl sends PAY_GET_RSA_CERT when a domain key is not cached yet, and
 * SnsCtrl sends UCID_GET_FRIENDS.
 */
package cn.uc.gamesdk.api;

/**
 * Every member is a compile-time String constant, so its value is inlined into the calling
 * classes; after changing a value, recompile every class that uses it. Requests carry the string
 * itself, so the text, not the field name, decides which operation a request names.
 */
public class ApiNames {
    // ----------------------------- 系统 ------------------------------------
    /** "系统配置" */
    public static final String SYSTEM_CONFIG = "system.config";

    /** "日志反馈" */
    public static final String SYSTEM_FEEDBACK = "system.feedback";

    /** "SDK日志" */
    public static final String SYSTEM_SDK_LOG = "system.sdklog";

    // ----------------------------- UC身份 ------------------------------------
    /** "游戏数据" */
    public static final String UCID_GAME_DATA = "ucid.game.gameData";

    /** "绑定关系验证" */
    public static final String UCID_BIND_VERIFY = "ucid.bind.verify";

    /** "好友" */
    public static final String UCID_GET_FRIENDS = "ucid.sns.getFriends";

    /** "修改密码" */
    public static final String UCID_CHANGE_PASSWORD = "ucid.user.changePassword";

    /** "登录" */
    public static final String UCID_LOGIN = "ucid.user.login";

    /** "刷新登陆" */
    public static final String UCID_REFRESH_LOGIN = "ucid.user.refreshLogin";

    /** "注册" */
    public static final String UCID_REGISTER = "ucid.user.register";

    /** "会员信息" */
    public static final String UCID_VIP_INFO = "ucid.vip.info";

    /** "VIP状态验证" */
    public static final String UCID_IS_VIP = "ucid.vip.isVip";

    /** "uc历史账号" */
    public static final String UCID_HISTORY = "ucid.user.ucidHistory";

    /** 验证 alpha */
    public static final String UCID_VERIFY_ALPHA = "ucid.user.verifyAlpha";

    // ------------------------------ 充值 --------------------------------------
    /** "点卡支付" */
    public static final String PAY_CARD = "pay.charge.card.pay";

    /**
     * "支付方式"
     */
    public static final String PAY_WAY_CONFIG = "pay.charge.config.payway";

    /** "支付方式使用情况" */
    public static final String PAY_WAY_USAGE = "pay.charge.config.paywayUsage";

    /** UP支付 */
    public static final String PAY_UP = "pay.charge.up.pay";

    /** 查询支付结果 */
    public static final String PAY_ORDER_QUERY = "pay.order.query";

    /** 查询余额 */
    public static final String PAY_QUERY_BALANCE = "pay.upiont.up.queryBalance";

    /** 移动话费支付查询 */
    public static final String PAY_CMCC_QUERY_KUL = "pay.charge.cmcc.queryKUL";

    /** 移动话费支付 */
    public static final String PAY_CMCC = "pay.charge.cmcc.pay";
    /** 创建WAP支付订单 */
    public static final String PAY_WAP_CREATE = "pay.page.wap.create";
    // ----------------------------- 杂七杂八 ------------------------------------

    /** "申请si" */
    public static final String SI_APPLY = "si.apply";

    /** "获取最新版本包" */
    public static final String UPDATE_PACKAGE_DOWN = "update.package.down";

    /** "检查版本匹配" */
    public static final String UPDATE_MATCH_CHECK = "update.match.check";

    // ----------------------------- 安全 ------------------------------------
    /** "获取服务器RSA证书" */
    public static final String PAY_GET_RSA_CERT = "pay.charge.config.getRSACert";
}
