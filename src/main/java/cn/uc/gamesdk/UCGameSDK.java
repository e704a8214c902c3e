/*
 * Exposes the game SDK as a lazily created singleton whose methods record and check static state
 * in SdkContext and AccountStore, then hand work to controllers or H5Launcher. initSDK must come
 * first: it fills SdkContext, registers the init listener and calls InitCtrl.init. Each later call
 * taking a listener throws on a null listener, stores the context and listener, then checks
 * SdkContext.initialized and, except for login, SdkContext.loggedIn. A failed check is reported
 * through the stored listener with NO_INIT or NO_LOGIN instead of being thrown.
 */
package cn.uc.gamesdk;

import android.content.Context;

import cn.uc.gamesdk.api.ExternalDataCtrl;
import cn.uc.gamesdk.api.InitCtrl;
import cn.uc.gamesdk.api.SnsCtrl;
import cn.uc.gamesdk.api.VipCtrl;
import cn.uc.gamesdk.resource.update.UiRexController;
import cn.uc.gamesdk.core.AccountStore;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.info.ExInfo;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.info.UCFriendList;
import cn.uc.gamesdk.info.VipInfo;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.UrlConfig;
import cn.uc.gamesdk.storage.ChannelConfig;
import cn.uc.gamesdk.util.ResourceLoader;
import cn.uc.gamesdk.view.H5Launcher;

import org.json.JSONObject;

/**
 * 游戏SDK接口封装类，提供SDK的初始化、登录、充值、取好友、取会员、个人中心功能的接口。
 * 
 */
public class UCGameSDK {
    private static final String TAG = "UCGameSDK";
    /**
     * Single shared instance, created on the first defaultSDK call and never reset here.
     */
    private static UCGameSDK instance = null;

    /**
     * Private so that defaultSDK is the only way to obtain an instance.
     */
    private UCGameSDK() {
    }

    /**
     * 获取默认的SDK实例
     * 
     * @return
     */
    public synchronized static UCGameSDK defaultSDK() {
        // The method is synchronized, so two threads making the first call at once still create
        // only one instance.
        if (instance == null) {
            instance = new UCGameSDK();
        }
        return instance;
    }

    /**
     * 设置日志级别
     * 
     * @param loglevel
     */
    public void setLogLevel(UCLogLevel loglevel) {
        // Sets the same global level as initSDK does, so whichever of the two runs last decides
        // the level.
        SdkLog.setLogLevel(loglevel);
    }

    /**
     * 设置SDK对话框的UI风格
     * 
     * @param uiStyle
     */
    public void setUIStyle(UCUIStyle uiStyle) {
        // Stored in the shared SdkContext rather than on this instance; nothing in this class
        // reads it back.
        SdkContext.uiStyle = uiStyle;
    }

    /**
     * 设置联调使用的域名
     * 
     * @param domain
     */
    @Deprecated
    public void setAlternateDebugHost(String domain) {
        UrlConfig.setDomain(domain);
    }

    /**
     * 获取会话ID(sid)
     * 
     * @return 会话ID
     */
    public String getSid() {
        // Reads the session id straight from SdkContext; this class never writes it, so the value
        // is whatever was last stored there.
        return SdkContext.sid;
    }

    /**
     * SDK初始化。<br>
     * 
     * @param ctx Android应用的上下文，不能为空
     * @param logLevel 日志级别
     * @param debugMode 游戏联调模式
     * @param gameParams 游戏参数信息
     * @param listener 初始化回调函数，这里可以根据UCGameSDKStatusCode里的错误代码来判断返回。
     * @throws UCCallbackListenerNullException
     */
    public void initSDK(Context ctx, UCLogLevel logLevel, boolean debugMode, GameParamInfo gameParams,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        // check listeners
        if (listener == null) {
            // The listener is checked before the context, and nothing is stored until both checks
            // pass.
            throw new UCCallbackListenerNullException("初始化回调侦听器（listener）为空！");
        }
        // check params
        if (ctx == null) {
            // A null context raises the listener exception type too, so callers catch one
            // exception class for both argument errors.
            throw new UCCallbackListenerNullException("应用上下文（ctx）不能为空！");
        }

        // application context
        SdkContext.appContext = ctx.getApplicationContext();
        // These are plain static assignments, so calling initSDK again overwrites the previous
        // values.
        SdkContext.debugMode = debugMode;
        SdkContext.gameParams = gameParams;
        // The channel id is read from the caller's context, not the application context stored
        // above.
        SdkContext.channelId = ChannelConfig.getChannelId(ctx);
        // do initialize
        SdkLog.setLogLevel(logLevel);
        // Logged only after the argument checks, unlike the other entry points, which log before
        // they can throw.
        SdkLog.stat("init", "enter", "");
        // Clears any IGameUserLogin left from an earlier integrated login, so a fresh init starts
        // without one.
        AccountStore.setGameUserLogin(null);
        // Registered before InitCtrl.init is called.
        AccountStore.setInitListener(listener);
        // Uses the application context, which outlives any activity passed in as ctx.
        ResourceLoader.installCrashHandler(SdkContext.appContext);

        // Called last and with no arguments, so anything it needs must already be in the shared
        // state set above.
        InitCtrl.init();
    }

    /**
     * 通过游戏统一帐号登录。<br>
     * 
     * @param ctx Android应用的上下文<br>
     * @param listener 登录回调函数，这里可以根据UCGameSDKStatusCode里的错误代码来判断返回。
     * @throws UCCallbackListenerNullException
     */
    public void login(Context ctx, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        // Logged before the null check, so even a call that throws is counted.
        SdkLog.stat("login", "enter", "");
        if (listener == null) {
            // Thrown before any shared state changes, so a rejected call leaves the previous login
            // listener in place.
            throw new UCCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }
        // Stores the caller's context as given, whereas initSDK stores its application context.
        SdkContext.appContext = ctx;
        // Set before the init check so that the NO_INIT result below reaches this listener.
        AccountStore.setLoginListener(listener);
        // check status cache
        if (!SdkContext.initialized) {
            SdkLog.warn(TAG, "login", "在未成功初始化的状态下调用 login 方法！");
            // A missing init is reported through the listener and the method returns normally; no
            // exception is thrown.
            AccountStore.notifyLogin(UCGameSDKStatusCode.NO_INIT, "没有进行初始化，请在初始化成功再调用登录功能！");
            return;
        }
        // clean gamelogin listener
        AccountStore.setGameUserLogin(null);
        // login url
        final String loginUrl = UrlConfig.getUrlForScope("ucid");
        // The ucid URL only gates the call: a null or zero-length value reports NO_INIT, any other
        // value opens the page.
        if ((loginUrl != null) && (loginUrl.length() > 0)) {
            // Only the page name is passed; the URL fetched above is not handed on.
            H5Launcher.open("login");
        } else {
            SdkLog.warn(TAG, "login", "登录调用时 SDK Server 登录服务的URL为空，需检查初始化是否存在问题！");
            // Same NO_INIT code as a missing init; only the message tells the two apart.
            AccountStore.notifyLogin(UCGameSDKStatusCode.NO_INIT, "初始化时获取的登录地址为空,需要检查SDK Server接口返回！");
        }
    }

    /**
     * 使用游戏帐号体系集成的登录
     * 
     * @param ctx
     * @param listener
     * @param gameUserLogin
     * @param gameAccountTitle 游戏帐号类型的标题
     * @throws UCCallbackListenerNullException
     */
    public void login(Context ctx, UCCallbackListener<String> listener, IGameUserLogin gameUserLogin,
            String gameAccountTitle) throws UCCallbackListenerNullException {
        // Same flow as the plain login, with an extra null check on gameUserLogin and the account
        // title recorded on success.
        SdkLog.stat("login", "enter", "");
        if (listener == null) {
            throw new UCCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }
        if (gameUserLogin == null) {
            // Like the context check in initSDK, a missing login handler also raises the listener
            // exception type.
            throw new UCCallbackListenerNullException("游戏帐户登录接口为空！");
        }
        SdkContext.appContext = ctx;
        AccountStore.setLoginListener(listener);

        // Set before the init check, so the handler stays registered even on NO_INIT; the plain
        // overload clears it only after that check.
        AccountStore.setGameUserLogin(gameUserLogin);
        // check status cache
        if (!SdkContext.initialized) {
            SdkLog.warn(TAG, "login(gameuser)", "在未成功初始化的状态下调用 login 方法！");
            AccountStore.notifyLogin(UCGameSDKStatusCode.NO_INIT, "没有进行初始化，请在初始化成功再调用登录功能！");
            return;
        }
        // login url
        final String loginUrl = UrlConfig.getUrlForScope("ucid");
        if ((loginUrl != null) && (loginUrl.length() > 0)) {
            // The title is stored only when the page is about to open, so a failed call leaves the
            // previous title.
            SdkContext.loginTypeName = gameAccountTitle;
            H5Launcher.open("login");
        } else {
            SdkLog.warn(TAG, "login(gameuser)", "登录调用时 SDK Server 登录服务的URL为空，需检查初始化是否存在问题！");
            AccountStore.notifyLogin(UCGameSDKStatusCode.NO_INIT, "初始化时获取的登录地址为空，需要检查SDK Server接口返回！");
        }
    }

    /**
     * 游戏充值<br>
     * 
     * @param ctx 应用上下文<br>
     * @param payInfo 充值信息<br>
     * @param listener 充值结果回调侦听器<br>
     *            这里可以根据UCGameSDKStatusCode里的错误代码来判断返回。
     * @throws UCCallbackListenerNullException
     */
    public void pay(Context ctx, PaymentInfo payInfo, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        SdkLog.stat("pay", "enter", "");
        if (listener == null) {
            throw new UCCallbackListenerNullException("充值回调侦听器（listener）为空！");
        }
        SdkContext.appContext = ctx;
        // Registered first so that the NO_INIT and NO_LOGIN results below reach it.
        AccountStore.setPayListener(listener);
        // check initialization status cache
        if (!SdkContext.initialized) {
            SdkLog.warn(TAG, "pay", "在未成功初始化的状态下调用 pay 方法！");
            // Pay failures pass a null OrderInfo along with the status code.
            AccountStore.notifyPay(UCGameSDKStatusCode.NO_INIT, null);
            return;
        }
        // check login status cache
        if (!SdkContext.loggedIn) {
            SdkLog.warn(TAG, "pay", "在未成功登录的状态下调用 pay 方法！");
            // Login is checked only after init, so an uninitialized SDK always reports NO_INIT
            // even when also logged out.
            AccountStore.notifyPay(UCGameSDKStatusCode.NO_LOGIN, null);
            return;
        }
        // pay url
        final String payUrl = UrlConfig.getUrlForScope("pay");
        // As with login, the pay URL only gates the call; a null or zero-length value is reported
        // as NO_INIT.
        if ((payUrl != null) && (payUrl.length() > 0)) {
            // Stored even when null, replacing the previous payment in shared state.
            SdkContext.paymentInfo = payInfo;
            // A server id of 0 is skipped: serverId 1001 overwrites the server id in gameParams,
            // while 0 keeps the init value; the overwrite outlasts this payment.
            if ((SdkContext.paymentInfo != null) && (SdkContext.gameParams != null)
                    && (SdkContext.paymentInfo.getServerId() != 0)) {
                SdkContext.gameParams.setServerId(SdkContext.paymentInfo.getServerId());
            }
            H5Launcher.open("pay");
        } else {
            SdkLog.warn(TAG, "pay", "充值调用时 SDK Server 支付服务的URL为空，需检查初始化是否存在问题！");
            AccountStore.notifyPay(UCGameSDKStatusCode.NO_INIT, null);
        }

    }

    /**
     * 获取好友列表<br>
     * 
     * @param context 应用上下文<br>
     * @param pageIndex 页码<br>
     * @param pageSize 每页大小<br>
     * @param type 类型<br>
     * @param listener 获取好友回调接口<br>
     *            这里可以根据UCGameSDKStatusCode里的错误代码来判断返回。
     * @throws UCCallbackListenerNullException
     */
    public void getUCZoneFriendList(Context context, int pageIndex, int pageSize, int type,
            UCCallbackListener<UCFriendList> listener) throws UCCallbackListenerNullException {
        SdkLog.stat("getUCZoneFriendList", "enter", "");
        if (listener == null) {
            throw new UCCallbackListenerNullException("好友关系回调侦听器（listener）为空！");
        }
        SdkContext.appContext = context;
        AccountStore.setFriendListListener(listener);
        // check initialization status cache
        if (!SdkContext.initialized) {
            SdkLog.warn(TAG, "getUCZoneFriendList", "在未成功初始化的状态下调用 getUCZoneFriendList 方法！");
            AccountStore.notifyFriendList(UCGameSDKStatusCode.NO_INIT, null);
            return;
        }
        // check login status cache
        if (!SdkContext.loggedIn) {
            SdkLog.warn(TAG, "getUCZoneFriendList", "在未成功登录的状态下调用 getUCZoneFriendList 方法！");
            AccountStore.notifyFriendList(UCGameSDKStatusCode.NO_LOGIN, null);
            return;
        }
        // Page index, size and type are passed through unchecked.
        SnsCtrl.loadFriendList(context, pageIndex, pageSize, type);
    }

    /**
     * 是否会员<br>
     * 
     * @param context 应用上下文<br>
     * @param listener 是否会员回调接口<br>
     *            这里可以根据UCGameSDKStatusCode里的错误代码来判断返回。
     * @throws UCCallbackListenerNullException
     */
    public void isUCVip(Context context, UCCallbackListener<Boolean> listener) throws UCCallbackListenerNullException {
        SdkLog.stat("isUCVip", "enter", "");
        if (listener == null) {
            throw new UCCallbackListenerNullException("是否会员接口回调侦听器（listener）为空！");
        }
        SdkContext.appContext = context;
        AccountStore.setIsVipListener(listener);
        // check initialization status cache
        if (!SdkContext.initialized) {
            SdkLog.warn(TAG, "isUCVip", "在未成功初始化的状态下调用 isUCVip 方法！");
            // Failures still pass false, so callers must check the status code rather than the
            // boolean alone.
            AccountStore.notifyIsVip(UCGameSDKStatusCode.NO_INIT, false);
            return;
        }
        // check login status cache
        if (!SdkContext.loggedIn) {
            SdkLog.warn(TAG, "isUCVip", "在未成功登录的状态下调用 isUCVip 方法！");
            AccountStore.notifyIsVip(UCGameSDKStatusCode.NO_LOGIN, false);
            return;
        }
        // Runs only when initialized and logged in; the check itself is left to VipCtrl.
        VipCtrl.checkVip(context);
    }

    /**
     * 获取会员信息<br>
     * 
     * @param context 应用上下文<br>
     * @param listener 会员信息回调接口<br>
     *            这里可以根据UCGameSDKStatusCode里的错误代码来判断返回。
     * @throws UCCallbackListenerNullException
     */
    public void getUCVipInfo(Context context, UCCallbackListener<VipInfo> listener)
            throws UCCallbackListenerNullException {
        SdkLog.stat("getUCVipInfo", "enter", "");
        if (listener == null) {
            throw new UCCallbackListenerNullException("会员信息接口回调侦听器（listener）为空！");
        }
        SdkContext.appContext = context;
        AccountStore.setVipInfoListener(listener);
        // check initialization status cache
        if (!SdkContext.initialized) {
            SdkLog.warn(TAG, "getUCVipInfo", "在未成功初始化的状态下调用 getUCVipInfo 方法！");
            AccountStore.notifyVipInfo(UCGameSDKStatusCode.NO_INIT, null);
            return;
        }
        // check login status cache
        if (!SdkContext.loggedIn) {
            SdkLog.warn(TAG, "getUCVipInfo", "在未成功登录的状态下调用 getUCVipInfo 方法！");
            AccountStore.notifyVipInfo(UCGameSDKStatusCode.NO_LOGIN, null);
            return;
        }
        VipCtrl.loadVipInfo(context);
    }

    /**
     * @deprecated 会员接口已经更名，请重新接入
     * @see #isUCVip(Context, UCCallbackListener)
     */
    @Deprecated
    public void isVip(Context context, UCCallbackListener<Boolean> listener) throws UCCallbackListenerNullException {
        // Pure delegation, so behavior, logging and exceptions match isUCVip exactly.
        isUCVip(context, listener);
    }

    /**
     * @deprecated 会员接口已经更名，请重新接入
     * @see #getUCVipInfo(Context, UCCallbackListener)
     */
    @Deprecated
    public void getVipInfo(Context context, UCCallbackListener<VipInfo> listener)
            throws UCCallbackListenerNullException {
        getUCVipInfo(context, listener);
    }

    /**
     * 进入用户中心界面<br>
     * 
     * @param context 应用上下文<br>
     * @param listener 结果回调接口<br>
     *            这里可以根据UCGameSDKStatusCode里的错误代码来判断返回。
     * @throws UCCallbackListenerNullException
     */
    public void enterUserCenter(Context context, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        SdkLog.stat("userCenter", "enter", "");
        if (listener == null) {
            throw new UCCallbackListenerNullException("个人中心回调侦听器（listener）为空！");
        }
        SdkContext.appContext = context;
        AccountStore.setUserCenterListener(listener);
        // check initialization status cache
        if (!SdkContext.initialized) {
            SdkLog.warn(TAG, "enterUserCenter", "在未成功初始化的状态下调用 enterUserCenter 方法！");
            // Unlike pay and the VIP calls, user center failures carry a readable message instead
            // of null.
            AccountStore.notifyUserCenter(UCGameSDKStatusCode.NO_INIT, "没有进行初始化，请在初始化成功再调用个人中心功能！");
            return;
        }
        // check login status cache
        if (!SdkContext.loggedIn) {
            SdkLog.warn(TAG, "enterUserCenter", "在未成功登录的状态下调用 enterUserCenter 方法！");
            AccountStore.notifyUserCenter(UCGameSDKStatusCode.NO_LOGIN, "没有进登录，请在登录成功后再调用个人中心功能！");
            return;
        }
        H5Launcher.open("userCenter");
    }

    // 提交扩展数据接口
    public void submitExtendData(String action, JSONObject exdata) {
        // Has no listener, no stat event and no init or login check; it forwards straight to
        // ExternalDataCtrl.
        ExternalDataCtrl.submitExternalData(action, exdata);
    }

    /**
     * @deprecated 改用 {@link GameParamInfo#setExInfo(ExInfo)} 的方式。
     */
    @Deprecated
    public void enterUserCenter(Context context, UCCallbackListener<String> listener, ExInfo exInfo)
            throws UCCallbackListenerNullException {
        // Kept only in the gameParams that initSDK set. exInfo is written before the init and
        // login checks, so it stays set even when those checks fail.
        if (SdkContext.gameParams != null) {
            SdkContext.gameParams.setExInfo(exInfo);
        }
        enterUserCenter(context, listener);
    }

    /**
     * 不再使用，空方法。
     * 
     * @param fullScreenFlag
     * @deprecated 不使用
     */
    @Deprecated
    public void setFullScreen(boolean fullScreenFlag) {
    }

    /**
     * 不再使用，空方法。
     * 
     * @param context
     * @param layoutMode
     * @deprecated 不使用
     */
    @Deprecated
    public void setLoginLayoutMode(Context context, UCLayoutMode layoutMode) {
    }

    /**
     * SDK调试用配置
     * 
     * @param configJson
     * @deprecated 不使用
     */
    @Deprecated
    public void setDebugConfig(JSONObject configJson) {
        // Still forwards the config to UiRexController, unlike the deprecated setters above, which
        // have empty bodies.
        UiRexController.loadRexConfig(configJson);
    }
}
