/*
 * Handles UC account login, game-account login, registration, password change, remote history sync
 * and alpha-code verification against the SDK server, and keeps the session sid alive. Each server
 * call goes through SdkServerClient.postService with a service name and a data object. On success
 * the JSON data updates shared static state in SdkContext (ucid, clientId, userName, sid,
 * loggedIn, random-password fields), and login histories are written through DAOs from DaoFactory.
 * Successful logins, password changes and sid refreshes all pass through scheduleSidRefresh, which
 * owns the single refresh Timer. register must succeed before loginAfterRegister, which only
 * replays values that register stored in static fields.
 */
package cn.uc.gamesdk.api;

import android.content.Context;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.account.AccountRecord;
import cn.uc.gamesdk.account.LoginRecord;
import cn.uc.gamesdk.account.SavedAccount;
import cn.uc.gamesdk.api.LoginRequest;
import cn.uc.gamesdk.api.RegisterRequest;
import cn.uc.gamesdk.core.AccountStore;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.legacy.LegacyHistoryDao;
import cn.uc.gamesdk.dao.sync.GameUserHistoryDao;
import cn.uc.gamesdk.dao.sync.UcidHistoryDao;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.OpenTestStatus;
import cn.uc.gamesdk.UCGameSDKStatusCode;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.net.SdkServerClient;
import cn.uc.gamesdk.protocol.data.ChangePasswordData;
import cn.uc.gamesdk.protocol.data.LoginData;
import cn.uc.gamesdk.protocol.data.EmptyData;
import cn.uc.gamesdk.protocol.data.RefreshLoginData;
import cn.uc.gamesdk.protocol.data.RegisterData;
import cn.uc.gamesdk.protocol.data.UcidVerifyData;
import cn.uc.gamesdk.protocol.data.VerifyCodeData;
import cn.uc.gamesdk.storage.SdkPreferences;
import cn.uc.gamesdk.util.DateFormatter;
import cn.uc.gamesdk.util.JsonUtils;
import cn.uc.gamesdk.http.ApnUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号相关的API。
 */
public class AccountApi {

    /**
     * Log tag passed as the first argument to every SdkLog call in this class.
     */
    public static final String TAG = "LoginCtrl";

    /**
     * Sid from the last successful register response; it stays null until register parses a
     * response, and scheduleSidRefresh ignores a null sid.
     */
    private static String registeredSid;

    /**
     * Sid lifetime in seconds from the register response, handed to scheduleSidRefresh by
     * loginAfterRegister.
     */
    private static int registeredTimeout;

    /**
     * 0 means the registered account is not alpha-gated, so loginAfterRegister marks it logged in
     * and fires the login callback; any other value skips both.
     */
    private static int registeredIsAlpha;

    /**
     * Ucid from the register response, saved as the history account name (as a decimal string) by
     * loginAfterRegister.
     */
    private static int registeredUcid;

    /**
     * gameName from the register response, copied into SdkContext.clientId by loginAfterRegister.
     */
    private static String registeredGameName;

    /**
     * Password that was sent in the register request, later stored in the ucid history by
     * loginAfterRegister.
     */
    private static String registeredPassword;

    /**
     * Time in epoch milliseconds of the last sid schedule or refresh attempt; needRefreshLogin
     * measures the sid age from it.
     */
    private static long lastSidRefreshTime = 0L;

    /**
     * The single active refresh Timer; scheduleSidRefresh cancels it before replacing it, so at
     * most one timer created here is live.
     */
    private static Timer refreshTimer = null;

    /**
     * 执行登录操作。
     * <p>
     * 当登录成功后，将启动sid刷新任务。
     * 
     * @param loginVo
     */
    public static SdkResponse login(LoginRequest loginVo) {
        // Stays null only until one of the three branches below assigns it, so the method never
        // returns null itself.
        SdkResponse response = null;
        SdkLog.debug(TAG, "login", "开始登录");
        // loginType 0 selects UC account login and 1 selects game-account login; any other value
        // fails at once without contacting the server.
        if (loginVo.getLoginType() == 0) {
            // UC登录
            response = ucLogin(loginVo);
        } else if (loginVo.getLoginType() == 1) {
            // 游戏用户登录
            response = gameLogin(loginVo);
        } else {
            SdkLog.debug(TAG, "login", "结束登录");
            response = SdkResponse.failure(SdkResponse.CODE_ERROR, "accountType参数有误");
        }
        return response;
    }

    /**
     * Logs in with a UC user name and password, then updates SdkContext, starts the sid refresh
     * timer and writes both the current and the legacy ucid history.
     */
    private static SdkResponse ucLogin(LoginRequest loginVo) {
        // 请求ucid登录
        LoginData loginData = new LoginData();
        loginData.setName(loginVo.getUserName());
        loginData.setPassword(loginVo.getPassword());
        SdkResponse response = SdkServerClient.postService("ucid.user.login",
                loginData);
        // The history list is loaded before this login writes anything, so hasRememberedPassword
        // below compares against the state from before this login.
        UcidHistoryDao dao = DaoFactory.createUcidHistoryDao();
        ArrayList<SavedAccount> histories = dao.findAll();
        if (response.isSuccess()) {
            JSONObject jsonObj = (JSONObject) response.getData();
            try {
                // 登录成功一方面保存用户信息并存储登录历史，另一方面执行游戏回调
                // 解析sdk服务器返回的数据获取相应参数
                SdkContext.ucid = jsonObj.getInt("ucid");
                // If "ucid" or "gameName" is missing, getInt or getString throws and control jumps
                // to the catch, leaving the session fields only partly set.
                SdkContext.clientId = jsonObj.getString("gameName");
                // optString returns an empty string when nickName is absent, so userName is never
                // null from this line.
                String nickName = jsonObj.optString("nickName");
                SdkContext.userName = nickName;
                // 开始刷新sid定时任务
                scheduleSidRefresh(jsonObj.getString("sid"),
                        jsonObj.getInt("timeout"));
                int isAlpha = jsonObj.getInt("isAlpha");
                // 存储登录信息到ucid登录历史
                SavedAccount ucidHistory = new SavedAccount();
                String account = loginVo.getUserName();
                ucidHistory.setAccount(account);
                // 只有在记住密码选项被选中的时候才把密码保存进历史记录
                if (loginVo.isRememberPassword()) {
                    ucidHistory.setPassword(loginVo.getPassword());
                } else {
                    ucidHistory.setPassword("");
                }
                ucidHistory.setLastLoginTime(System.currentTimeMillis());

                // 设置SdkContext中游戏帐号的用户名密码
                SavedAccount curUcidHistory = findUcidHistoryByAccount(account);
                if (curUcidHistory != null) {
                    // The random-password fields are copied from the stored record; randomPassword
                    // receives the stored password even when the record is not marked random.
                    SdkContext.isRandomPassword = curUcidHistory
                            .isRandomPassword();
                    SdkContext.randomPassword = curUcidHistory.getPassword();
                } else {
                    SdkContext.isRandomPassword = false;
                    SdkContext.randomPassword = "";
                }

                // The random flag is kept only if the stored entry was random and the password
                // typed now equals it; for example, stored "abc" with "p1" marked random and a
                // login as "ABC" with "p1" remembered keeps the flag true.
                ucidHistory.setRandomPassword(hasRememberedPassword(
                        ucidHistory.getAccount(), ucidHistory.getPassword(),
                        histories));
                saveUcidHistory(ucidHistory);
                // 同时更新1.x的ucid登录历史
                saveOldUcidRecord(loginVo);
                // Only non-alpha accounts are marked logged in; an alpha account gets the sid
                // timer and the histories but no loggedIn flag and no callback.
                if (isAlpha == 0) {
                    // 非alpha用户,认为已经登陆成功，设SdkContext.loggedIn为true
                    SdkContext.loggedIn = true;
                    // A closed open test still leaves loggedIn true here, but the external login
                    // callback is not fired.
                    if (parseOpenTestStatus(response).open) {
                        // 执行外部回调
                        AccountStore.notifyLogin(UCGameSDKStatusCode.SUCCESS, response.getMessage());
                    }
                }
            } catch (JSONException e) {
                SdkLog.error(TAG, "ucLogin", "SDK INNER API call error",
                        "解析响应json数据出错");
            }
        } else {
            // sdk服务器端登录失败的处理逻辑
            if (response.getCode() == SdkResponse.CODE_ACCOUNT_ERROR) {
                // 帐号错误，取消该帐号历史记录的随机密码标记
                SavedAccount ucidHistory = findUcidHistory(loginVo.getUserName(),
                        histories);
                if (ucidHistory != null) {
                    ucidHistory.setRandomPassword(false);
                    saveUcidHistory(ucidHistory);
                }
            }
        }
        SdkLog.debug(TAG, "ucLogin", "执行ucid登录，用户名：" + loginVo.getUserName()
                + ",登录结果：" + response.isSuccess() + ",登录响应码："
                + response.getCode());
        return response;
    }

    // 测试状态
    public static OpenTestStatus parseOpenTestStatus(SdkResponse response) {
        // Assumes getData holds a JSONObject; the cast fails for any other data type.
        JSONObject jsonObj = (JSONObject) response.getData();
        OpenTestStatus otStatus = new OpenTestStatus();
        JSONObject jObjectOpenTestGame = jsonObj.optJSONObject("openTestGame");
        if (jObjectOpenTestGame != null) {
            String status = jObjectOpenTestGame.optString("status");
            String message = jObjectOpenTestGame.optString("message");
            // optString yields an empty string for a missing status, so the trim is safe and a
            // missing status counts as closed.
            if (status.trim().equals("A")) {
                otStatus.open = true;
            } else {
                otStatus.open = false;
            }
            otStatus.message = message;
        } else {
            otStatus.open = true;
            otStatus.message = "";
        }
        return otStatus;
    }

    /**
     * Writes the legacy 1.x login record; autoLogin is 1 exactly when the password is remembered,
     * otherwise the password is blanked and autoLogin is 0.
     */
    private static boolean saveOldUcidRecord(LoginRequest loginVo) {
        SdkLog.debug(TAG, "saveUcidRecord", "更新1.x的ucid登录历史");
        LoginRecord oldUcidHistory = new LoginRecord();
        oldUcidHistory.setUsername(loginVo.getUserName());
        oldUcidHistory.setLastLogin(System.currentTimeMillis());
        if (loginVo.isRememberPassword()) {
            oldUcidHistory.setPassword(loginVo.getPassword());
            oldUcidHistory.setAutoLogin(1);
        } else {
            oldUcidHistory.setPassword("");
            oldUcidHistory.setAutoLogin(0);
        }
        LegacyHistoryDao dao = DaoFactory.createLegacyHistoryDao();
        // Inserts when no legacy record has this user name (compared case-insensitively),
        // otherwise updates; the returned boolean is whatever the DAO reports.
        return !containsOldUcidHistory(loginVo.getUserName(), dao.loadAll()) ? dao
                .save(oldUcidHistory) : dao.update(oldUcidHistory);
    }

    /**
     * Returns true only if some history entry has the same account ignoring case, an exactly equal
     * password and the random-password flag set.
     */
    private static boolean hasRememberedPassword(String account,
            String password, ArrayList<SavedAccount> histories) {
        for (int i = 0; i < histories.size(); i++) {
            if (account.equalsIgnoreCase(histories.get(i).getAccount())) {
                // The password comparison is case-sensitive even though the account comparison is
                // not.
                if (histories.get(i).getPassword().equals(password)
                        && histories.get(i).isRandomPassword()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first history entry whose account matches ignoring case, or null; the history is
     * read fresh on every call.
     */
    private static SavedAccount findUcidHistoryByAccount(String account) {
        UcidHistoryDao dao = DaoFactory.createUcidHistoryDao();
        ArrayList<SavedAccount> histories = dao.findAll();
        for (int i = 0; i < histories.size(); i++) {
            if (account.equalsIgnoreCase(histories.get(i).getAccount())) {
                return histories.get(i);
            }
        }
        return null;
    }

    /**
     * Inserts or updates one ucid history entry, keyed by account ignoring case, and returns
     * whether the DAO write took effect.
     */
    private static boolean saveUcidHistory(SavedAccount ucidHistory) {
        // Every call switches the stored account type to 0, including calls from the register,
        // password-change and sync paths.
        SdkPreferences.setUserAccountType(0); // 登录的是ucid账号

        SdkLog.debug(TAG, "saveUcidRecord", "更新ucid登录历史");
        UcidHistoryDao dao = DaoFactory.createUcidHistoryDao();
        ArrayList<SavedAccount> histories = dao.findAll();
        // An update counts as success only if updateAccount reports at least one affected row.
        return !containsUcidHistory(ucidHistory.getAccount(), histories) ? dao
                .save(ucidHistory) : dao.updateAccount(ucidHistory) > 0;
    }

    private static boolean containsUcidHistory(String account,
            ArrayList<SavedAccount> ucidLoginHistories) {
        for (int i = 0; i < ucidLoginHistories.size(); i++) {
            if (account.equalsIgnoreCase(ucidLoginHistories.get(i).getAccount())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry in the given list whose account matches ignoring case, or null if
     * none does.
     */
    private static SavedAccount findUcidHistory(String account,
            ArrayList<SavedAccount> ucidLoginHistories) {
        for (int i = 0; i < ucidLoginHistories.size(); i++) {
            if (account.equalsIgnoreCase(ucidLoginHistories.get(i).getAccount())) {
                return ucidLoginHistories.get(i);
            }
        }
        return null;
    }

    /**
     * Matches legacy records by user name ignoring case.
     */
    private static boolean containsOldUcidHistory(String account,
            ArrayList<LoginRecord> ucidLoginHistories) {
        for (int i = 0; i < ucidLoginHistories.size(); i++) {
            if (account.equalsIgnoreCase(ucidLoginHistories.get(i).getUsername())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the game's own login callback to check the credentials, then verifies the returned sid
     * with the server to obtain the bound ucid and session.
     */
    private static SdkResponse gameLogin(LoginRequest loginVo) {
        SdkResponse response;
        // 请求游戏老账号登录
        if (AccountStore.getGameUserLogin() == null) {
            SdkLog.error(
                    TAG,
                    "gameLogin",
                    "SDK INNER API call error",
                    "游戏没有实现游戏老账号登录接口，请开发人员检查");
            response = SdkResponse.failure(-5,
                    "游戏没有实现游戏老账号登录接口，请开发人员检查");
        } else {
            GameUserLoginResult loginResult = AccountStore.getGameUserLogin()
                    .process(loginVo.getUserName(), loginVo.getPassword());
            SdkLog.debug(TAG, "gameLogin", "使用游戏老账号进行登录，游戏老账号登录结果是："
                    + (loginResult != null ? String.valueOf(loginResult
                            .getLoginResult()) : "null"));
            if (loginResult != null) {
                String gameSid = loginResult.getSid();
                // SUCCESS goes on to server verification; the other known result codes return a -5
                // failure with their own message at once.
                switch (loginResult.getLoginResult()) {
                    case UCGameSDKStatusCode.SUCCESS:
                        // 登录成功，去solo认证该游戏老帐号绑定的ucid对应的sid
                        if (gameSid != null && gameSid.length() > 0) {
                            UcidVerifyData data = new UcidVerifyData();
                            data.setSid(gameSid);
                            response = SdkServerClient.postService(
                                    "ucid.bind.verify", data);
                            if (response.isSuccess()) {
                                // 记录相关信息
                                JSONObject jsonObj = (JSONObject) response
                                        .getData();
                                try {
                                    String sid = jsonObj.getString("sid");
                                    int timeout = jsonObj.getInt("timeout");
                                    String gameName = jsonObj
                                            .getString("gameName");
                                    int ucid = jsonObj.getInt("ucid");
                                    String randomPassword = jsonObj
                                            .getString("password");

                                    // 开始刷新sid定时任务
                                    scheduleSidRefresh(sid, timeout);
                                    // 记录下游戏老帐号的用户名
                                    SdkContext.userName = loginVo.getUserName();
                                    // 记录下游戏老帐号登录的UCID
                                    SdkContext.ucid = ucid;
                                    // 记录下该游戏老帐号所属的游戏
                                    SdkContext.clientId = gameName;
                                    // The server sends a non-empty "password" only for a random
                                    // password, so its presence alone sets the random-password
                                    // state.
                                    boolean isRandomPassword = !DateFormatter
                                            .isBlank(randomPassword);
                                    // 服务器返回了密码时，该密码是随机密码
                                    if (isRandomPassword) {
                                        SdkContext.isRandomPassword = true;
                                        SdkContext.randomPassword = randomPassword;
                                    } else {
                                        SdkContext.isRandomPassword = false;
                                        SdkContext.randomPassword = "";
                                    }

                                    // 保存游戏老帐号的ucid登录历史和游戏用户登录历史
                                    saveGameUserRecord(loginVo, ucid,
                                            randomPassword, isRandomPassword);
                                    // saveGameUserRecord has already set this type to 1; this line
                                    // sets it to 1 again after the record is saved.
                                    SdkPreferences.setUserAccountType(1); // 登录的是游戏老帐号

                                    // 已经登陆成功，设SdkContext.loggedIn为true
                                    SdkContext.loggedIn = true;
                                    // As in ucLogin, loggedIn is set whatever the open-test status
                                    // is, but the external callback only fires when the test is
                                    // open.
                                    if (parseOpenTestStatus(response).open == true) {
                                        // 执行外部回调
                                        AccountStore.notifyLogin(
                                                UCGameSDKStatusCode.SUCCESS,
                                                response.getMessage());
                                    }
                                    SdkLog.debug(TAG, "gameLogin",
                                            "校验sid状态成功！");
                                    // Returning here skips the failure path below, which is
                                    // reached only when verification does not complete.
                                    return response;
                                } catch (JSONException e) {
                                    SdkLog.error(TAG, "gameLogin",
                                            "SDK INNER API call error",
                                            "解析json出错");
                                }
                            }
                            SdkLog.debug(TAG, "gameLogin",
                                    "校验sid状态请求失败，响应吗："
                                            + response.getCode());
                        }
                        break;
                    case UCGameSDKStatusCode.LOGIN_GAME_USER_AUTH_FAIL:
                        // 游戏返回的登录结果为登录失败
                        response = SdkResponse.failure(
                                -5, "游戏账号认证失败");
                        return response;
                    case UCGameSDKStatusCode.LOGIN_GAME_USER_NETWORK_FAIL:
                        // 网络不通，没有通过游戏的认证
                        response = SdkResponse.failure(
                                -5,
                                "网络错误，请稍后再试");
                        return response;
                    default:
                        response = SdkResponse.failure(
                                -5,
                                "网络没有响应，请稍后再试");
                        return response;
                }
            }
            SdkLog.debug(TAG, "gameLogin",
                    "游戏账号登录失败，loginResult为空或者校验sid失败");
            // Reached when loginResult is null or a SUCCESS result could not be verified; the
            // response is built by forService with an empty string.
            response = SdkResponse.forService("");
        }
        return response;
    }

    /**
     * Records a verified game-account login twice: once in the ucid history under the ucid as a
     * string, and once in the game-user history under the game user name.
     */
    private static void saveGameUserRecord(LoginRequest loginVo, int ucid,
            String password, boolean isRandomPassword) {
        SdkLog.debug(TAG, "saveGameUserRecord", "保存绑定游戏账号的ucid登录历史记录");
        // 保存ucid历史登录记录
        UcidHistoryDao ucidHisDao = DaoFactory.createUcidHistoryDao();
        // The ucid history is keyed by the decimal ucid, for example ucid 12345 is stored as
        // account "12345".
        SavedAccount dbHistory = findUcidHistory(String.valueOf(ucid),
                ucidHisDao.findAll());
        if (dbHistory != null) {
            dbHistory.setAccount(String.valueOf(ucid));
            dbHistory.setLastLoginTime(System.currentTimeMillis());
            // A new random password replaces the stored one; without one, a previously random
            // entry loses only its flag and keeps its old password.
            if (isRandomPassword) {
                // 随机密码时记录下来
                dbHistory.setPassword(password);
                dbHistory.setRandomPassword(isRandomPassword);
            } else if (dbHistory.isRandomPassword()) {
                // 服务器未返回随机密码，清除历史记录中的随机密码标记
                dbHistory.setRandomPassword(false);
            }
            ucidHisDao.updateAccount(dbHistory);
        } else {
            SavedAccount ucidHistory = new SavedAccount();
            ucidHistory.setAccount(String.valueOf(ucid));
            ucidHistory.setLastLoginTime(System.currentTimeMillis());
            if (isRandomPassword) {
                // 随机密码时记录下来
                ucidHistory.setPassword(password);
                ucidHistory.setRandomPassword(true);
            } else {
                ucidHistory.setRandomPassword(false);
            }
            // A ucid that is not yet in the history is written through updateRecord rather than
            // save.
            ucidHisDao.updateRecord(ucidHistory);
        }
        // 保存登录记录
        SdkLog.debug(TAG, "saveGameUserRecord", "保存游戏老账号登录历史记录");
        GameUserHistoryDao gameUserDao = DaoFactory.createGameUserHistoryDao();
        AccountRecord gameUserhistory = new AccountRecord();
        gameUserhistory.setAccount(loginVo.getUserName()); // 记录游戏用户名
        // The game password is stored only when it is to be remembered, otherwise an empty string
        // is stored.
        if (loginVo.isRememberPassword()) { // 记住密码为true记录密码，false则不记录
            gameUserhistory.setPassword(loginVo.getPassword());
        } else {
            gameUserhistory.setPassword("");
        }
        gameUserhistory.setUcid(String.valueOf(ucid)); // 记录ucid
        gameUserhistory.setLastLoginTime(System.currentTimeMillis());
        // Upserts by game user name, compared case-sensitively here, unlike the ucid history
        // lookups.
        if (containsGameUserHistory(loginVo.getUserName(), gameUserDao.loadAll())) {
            gameUserDao.update(gameUserhistory);
        } else {
            gameUserDao.save(gameUserhistory);
        }
        SdkPreferences.setUserAccountType(1); // 登录账号类型设置为游戏账号登录
    }

    private static boolean containsGameUserHistory(String account,
            ArrayList<AccountRecord> gameUserLoginHistories) {
        for (int i = 0; i < gameUserLoginHistories.size(); i++) {
            if (account.equals(gameUserLoginHistories.get(i).getAccount())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers a new UC account; on success the sid, timeout, ucid, game name, alpha flag and
     * submitted password are kept in static fields for loginAfterRegister, and the response is
     * returned whether or not parsing succeeded.
     */
    public static SdkResponse register(Context ctx, RegisterRequest registerVo) {
        // 请求注册

        RegisterData registerData = buildRegisterData(registerVo);
        SdkResponse response = SdkServerClient.postService("ucid.user.register",
                registerData);
        if (response.isSuccess()) {
            // 记下注册成功返回的信息，供注册后登录时使用
            JSONObject jsonObj = (JSONObject) response.getData();
            try {
                String sid = jsonObj.getString("sid");
                int timeout = jsonObj.getInt("timeout");
                int ucid = jsonObj.getInt("ucid");
                String gameName = jsonObj.getString("gameName");
                // All values are read before any field is assigned, so a JSONException leaves
                // every registered field as it was before this call.
                int isAlpha = jsonObj.getInt("isAlpha");
                registeredGameName = gameName;
                registeredSid = sid;
                registeredUcid = ucid;
                registeredTimeout = timeout;
                registeredIsAlpha = isAlpha;
                registeredPassword = registerData.getPassword();
            } catch (JSONException e) {
                SdkLog.error(TAG, "register", "SDK INNER API call error",
                        "解析响应json数据出错");
            }
        }
        return response;
    }

    /**
     * Replays the stored registration result as a login; call it only after a successful register,
     * otherwise the ucid is 0 and the sid is null, so no refresh timer starts.
     */
    public static boolean loginAfterRegister(Context ctx) {
        // 注册完成后，使用注册返回的信息直接登录
        SdkContext.ucid = registeredUcid;
        SdkContext.clientId = registeredGameName;
        scheduleSidRefresh(registeredSid, registeredTimeout);
        if (registeredIsAlpha == 0) {
            SdkContext.loggedIn = true;
        }
        // 保存UCID历史登录记录
        SavedAccount history = new SavedAccount();
        history.setAccount(String.valueOf(registeredUcid));
        history.setPassword(registeredPassword);
        history.setRandomPassword(false);
        history.setLastLoginTime(System.currentTimeMillis());
        // The callback fires before the history is saved, so its result does not depend on
        // saveUcidHistory succeeding.
        if (registeredIsAlpha == 0) {
            // 执行外部回调
            AccountStore.notifyLogin(UCGameSDKStatusCode.SUCCESS, "登录成功");
        }
        // The return value reports only the history write, which also sets the account type to 0.
        return saveUcidHistory(history);
    }

    /**
     * Copies email, mobile, name, nick name and password from the request into the server data
     * object.
     */
    private static RegisterData buildRegisterData(RegisterRequest registerVo) {
        RegisterData registerData = new RegisterData();
        registerData.setEmail(registerVo.getEmail());
        registerData.setMobile(registerVo.getMobile());
        registerData.setName(registerVo.getName());
        registerData.setNickName(registerVo.getNickName());
        registerData.setPassword(registerVo.getPassword());
        return registerData;
    }

    /**
     * 开始安排sid刷新任务。
     * <p>
     * 该方法在登录及sid刷新时调用。
     * 
     * @param sid
     * @param timeout
     */
    public static synchronized void scheduleSidRefresh(String sid,
            final int timeout) {
        if (sid != null && sid.length() > 0) {
            SdkContext.sid = sid;
            lastSidRefreshTime = System.currentTimeMillis();
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }

            // The task holds this timer in a local so that a failed refresh cancels its own timer,
            // even if refreshTimer has since been replaced.
            final Timer timer = refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (needRefreshLogin(timeout)) {
                        // A successful refreshLogin calls back into this method, which cancels
                        // this timer and starts a new one; under java.util.Timer semantics the
                        // task running now still finishes.
                        if (!refreshLogin()) {
                            SdkLog.debug(TAG, "refreshLogin",
                                    "sid 刷新失败，取消刷新sid的循环timer");
                            timer.cancel();
                        }
                        // The clock is reset after failed refreshes too, so a later timer measures
                        // the sid age from this attempt.
                        lastSidRefreshTime = System.currentTimeMillis();
                    }
                }

            }, new Date(System.currentTimeMillis() + 60 * 1000), 60 * 1000);
        }
    }

    /**
     * Decides once a minute whether the sid should be refreshed, from its age in milliseconds
     * compared with its lifetime in seconds.
     */
    private static boolean needRefreshLogin(int timeout) {
        long delta = System.currentTimeMillis() - lastSidRefreshTime;
        // lastSidRefreshTime大于当前时间，认为是用户在手机上修改了系统时间导致时间差小于0，所以需要执行刷新sid操作。
        if (delta < 0) {
            SdkLog.debug(TAG, "needRefreshLogin", "时间差小于0，可能由于更改了系统时间，需要执行刷新sid操作");
            return true;
        }

        // 提前15分钟刷新sid，防止sid过期。
        if (delta > (timeout * 1000 - 60 * 15 * 1000)) {
            // With no network connection the check returns false and is simply retried on the next
            // tick, one minute later.
            if (ApnUtils.isConnected(SdkContext.appContext)) {
                SdkLog.debug(TAG, "needRefreshLogin", "达到预定时间，执行刷新sid操作");
                return true;
            } else {
                SdkLog.debug(TAG, "needRefreshLogin", "网络不存在，达到刷新时间没有进行sid刷新操作");
                SdkLog.warn(TAG, "needRefreshLogin", "网络不存在，达到刷新时间没有进行sid刷新操作");
                return false;
            }
        }
        return false;
    }

    /**
     * 根据响应中的sid和timeout刷新sid
     * 
     * @param response
     */
    public static void refreshSidFromResponse(SdkResponse response) {
        // Null or failed responses are ignored, as are responses without a non-empty sid and a
        // positive timeout.
        if (response == null || !response.isSuccess()) {
            return;
        }
        JSONObject jsonObj = (JSONObject) response.getData();
        String sid = JsonUtils.optString(jsonObj, "sid", "");
        int timeout = JsonUtils.optInt(jsonObj, "timeout", 0);
        if ((sid != null) && (sid.length() > 0) && (timeout > 0)) {
            AccountApi.scheduleSidRefresh(sid, timeout);
        }
    }

    /**
     * 在规定时间间隔内刷新sid
     */
    private static boolean refreshLogin() {

        RefreshLoginData refreshLoginData = new RefreshLoginData();

        refreshLoginData.setSid(SdkContext.sid);

        SdkResponse response = SdkServerClient.postService(
                "ucid.user.refreshLogin", refreshLoginData);
        // Success is taken from the response status only; a JSON error while rescheduling is
        // logged but still returns true, so the timer is not cancelled.
        boolean isSucc = response.isSuccess();

        if (isSucc) {
            JSONObject jsonObj = (JSONObject) response.getData();
            try {
                scheduleSidRefresh(jsonObj.getString("sid"),
                        jsonObj.getInt("timeout"));
            } catch (JSONException e) {
                SdkLog.error(TAG, "refreshLogin", "SDK INNER API call error",
                        "Json解析失败");
            }
        } else {
            SdkLog.error(TAG, "refreshLogin", "SDK INNER API call error",
                    "sid刷新失败");
        }

        return isSucc;
    }

    /**
     * 执行修改密码操作。
     * 
     * @param oldPassword
     * @param newPassword
     */

    public static SdkResponse changePassword(Context ctx, String oldPassword,
            String newPassword) {

        ChangePasswordData changePasswordData = new ChangePasswordData();

        // The current session sid identifies the user, so this call needs an active login.
        changePasswordData.setSid(SdkContext.sid);
        changePasswordData.setOldPassword(oldPassword);
        changePasswordData.setNewPassword(newPassword);

        SdkResponse response = SdkServerClient.postService(
                "ucid.user.changePassword", changePasswordData);

        if (response.isSuccess()) {
            // A new sid in the response, if any, restarts the refresh timer before the history is
            // updated.
            refreshSidFromResponse(response);
            // 更新ucid登录历史记录
            SdkContext.loggedIn = true;
            SavedAccount history = new SavedAccount();
            // The history entry is keyed by the current ucid as a string, so the new password
            // overwrites that ucid's stored password and clears its random flag.
            history.setAccount(String.valueOf(SdkContext.ucid));
            history.setPassword(newPassword);
            history.setRandomPassword(false);
            history.setLastLoginTime(System.currentTimeMillis());
            saveUcidHistory(history);
            // 设置SdkContext中游戏帐号的用户名密码
            SdkContext.isRandomPassword = false;
            SdkContext.randomPassword = "";
        }

        return response;
    }

    /**
     * Access the sdk server. Get ucid login history for the current client id
     * and mobile phone
     * 
     * @param ctx
     */
    public static boolean syncUcidHistoryRemote(Context ctx) {
        // The request carries no fields beyond what SdkServerClient adds.
        EmptyData data = new EmptyData();
        SdkResponse response = SdkServerClient.postService("ucid.user.ucidHistory",
                data);
        SdkLog.debug(TAG, "syncUcidHistoryRemote",
                "从sdk服务器获取手机登录历史记录,结果：" + response.isSuccess() + ", 响应码："
                        + response.getCode());
        if (response.isSuccess()) {
            // The array key is "uids"; if it is missing or not an array, nothing is saved but the
            // method still returns true.
            JSONArray ucidsJArray = JsonUtils.optJSONArray(
                    (JSONObject) response.getData(), "uids", null);
            if (ucidsJArray != null) {
                for (int i = 0; i < ucidsJArray.length(); i++) {
                    JSONObject jbUcid = null;
                    try {
                        // A non-object element is only logged, and jbUcid stays null for the reads
                        // below.
                        jbUcid = ucidsJArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String ucid = JsonUtils.optString(jbUcid, "ucid", "");
                    String password = JsonUtils.optString(jbUcid, "password",
                            "");
                    // Entries without a ucid are skipped; an entry with a non-empty password is
                    // stored as a random-password account.
                    if (ucid != null && ucid.length() > 0) {
                        SavedAccount ucidHistory = new SavedAccount();
                        ucidHistory.setAccount(ucid);
                        ucidHistory.setPassword(password);
                        ucidHistory.setLastLoginTime(System.currentTimeMillis());
                        if (password != null && password.length() > 0) {
                            ucidHistory.setRandomPassword(true);
                        } else {
                            ucidHistory.setRandomPassword(false);
                        }
                        saveUcidHistory(ucidHistory);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Sends the alpha code with the current sid and returns only whether the server reported
     * success; no session state is changed here.
     */
    public static boolean verifyAlpha(String alphaCode) {
        VerifyCodeData data = new VerifyCodeData();
        data.setSid(SdkContext.sid);
        data.setAlphaCode(alphaCode);

        SdkResponse response = SdkServerClient.postService(
                "ucid.user.verifyAlpha", data);

        boolean result = false;
        if (response.isSuccess()) {
            result = true;
        }

        return result;
    }
}
