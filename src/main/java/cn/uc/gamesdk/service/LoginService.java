/*
 * Routes login-related actions from the JavaScript bridge to private handlers and returns each
 * handler's JsResult, logging the outcome with any password value masked. Handlers read fields
 * from the parameter JSON, build request objects for AccountApi and wrap the replies through
 * ServiceResultConverter. The history actions pick a DAO by accountType, with 0 for the ucid
 * history and 1 for the game-user history. Static state is shared here: logout and loginNotifyCp
 * change SdkContext.sid and loggedIn. historyLoaded records whether a remote history sync has
 * succeeded, so the sync is retried until it succeeds once in the process.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.UCGameSDKStatusCode;
import cn.uc.gamesdk.account.AccountRecord;
import cn.uc.gamesdk.account.SavedAccount;
import cn.uc.gamesdk.bridge.JsResult;
import cn.uc.gamesdk.bridge.JsService;
import cn.uc.gamesdk.api.AccountApi;
import cn.uc.gamesdk.api.LoginRequest;
import cn.uc.gamesdk.api.RegisterRequest;
import cn.uc.gamesdk.core.AccountStore;
import cn.uc.gamesdk.core.AppContext;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.legacy.LegacyHistoryDao;
import cn.uc.gamesdk.dao.sync.GameUserHistoryDao;
import cn.uc.gamesdk.dao.sync.UcidHistoryDao;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.storage.SdkPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块Service
 *
 */
public class LoginService extends JsService {

	/** 是否已尝试过恢复登录历史 */
	private static boolean historyLoaded = false;
	
	/** 登录模块service类名 */
	public static final String CLASS_NAME = "LoginService";

	/** 登录接口 */
	public static final String METHOD_LOGIN = "login";

	/** 注册并登录 */
	public static final String METHOD_REGISTER = "register";

	/** 获取登录历史接口 */
	public static final String METHOD_GET_LOGIN_HISTORY = "getLoginHistory";

	/** 删除登录历史 */
	public static final String METHOD_DELETE_LOGIN_HISTORY = "deleteLoginHistory";

	/** 获取登录配置:默认账号类型 */
	public static final String METHOD_GET_LOGIN_CONFIG = "getLoginConfig";

	/** 登录用户名密码注册成功后跳过登录 */
	public static final String METHOD_DO_LOGIN_FOR_REGISTER = "doLoginForRegister";

	/** 退出SDK接口 ,无参数无返回值 */
	public static final String METHOD_EXIT_SDK = "exitSdk";

	/** CP方通知UC登录结果 */
	public static final String METHOD_LOGIN_NOTIFY_CP = "loginNotifyCp";

	/** 登出SDK入口 */
	public static final String METHOD_LOGOUT = "logout";

	/** 修改密码 */
	public static final String METHOD_CHANGE_PASSWORD = "changePassword";

	/**
	 * Compares action with each METHOD_ constant in turn; the names are distinct, so at most one
	 * handler runs, and an unknown action leaves result null, which toActionNotFoundResult
	 * documents as the action not being found.
	 */
	@Override
	public JsResult execute(String action, JSONObject paramObj, String callbackId) {
		JsResult result = null;
		if (METHOD_GET_LOGIN_CONFIG.equals(action)) {
			result = getLoginConfig();
		}
		if (METHOD_GET_LOGIN_HISTORY.equals(action)) {
			result = getLoginHistory(paramObj);
		}
		if (METHOD_DELETE_LOGIN_HISTORY.equals(action)) {
			result = deleteLoginHistory(paramObj);
		}
		if (METHOD_LOGIN.equals(action)) {
			result = login(paramObj);
		}
		if (METHOD_REGISTER.equals(action)) {
			result = register(paramObj);
		}
		if (METHOD_DO_LOGIN_FOR_REGISTER.equals(action)) {
			result = doLoginForRegister(paramObj);
		}
		if (METHOD_EXIT_SDK.equals(action)) {
			result = exitSdk();
		}
		if (METHOD_LOGIN_NOTIFY_CP.equals(action)) {
			result = loginNotifyCp(paramObj);
		}
		if(METHOD_LOGOUT.equals(action)){
			result = logout(paramObj);
		}
		if (METHOD_CHANGE_PASSWORD.equals(action)) {
			result = changePassword(paramObj);
		}
		// The default text is only logged; it does not become a result.
		String msg = "action not result or action not found";
		if (result != null) {
			msg = result.getMessage();
			// 待脱敏的直接写在此处
			if (msg.contains("\"password\":\"")) {
				// The non-greedy pattern masks every password value, so {"password":"abc"} is
				// logged as {"password":"*"}; only the logged copy changes, and the returned
				// result still holds the original text.
				msg = msg.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"");
			}
		}
		SdkLog.debug(CLASS_NAME, action, msg);

		return result;
	}

	@Override
	public boolean isSynch(String action) {
		// Only the actions listed here count as synchronous; login, register, getLoginHistory,
		// changePassword and any unknown name return false.
		return (METHOD_DELETE_LOGIN_HISTORY.equals(action)
				|| METHOD_GET_LOGIN_CONFIG.equals(action)
				|| METHOD_EXIT_SDK.equals(action)
				|| METHOD_DO_LOGIN_FOR_REGISTER.equals(action)
				|| METHOD_LOGIN_NOTIFY_CP.equals(action)
				|| METHOD_LOGOUT.equals(action));
	};

	/**
	 * Missing keys become empty strings through optString, and the server response object is
	 * returned as-is, without the success envelope.
	 */
	private JsResult changePassword(JSONObject paramObj) {
		String oldPassword = paramObj.optString("oldPassword");
		String password = paramObj.optString("password");
		SdkResponse response = AccountApi.changePassword(
				ctx.getContext(), oldPassword, password);
		return ServiceResultConverter.toSuccessResult(response.toJsonObject());
	}

	/**
	 * Only local state changes: the session id becomes an empty string, so later callSdkServer
	 * requests send an empty sid, and no server call is made.
	 */
	private JsResult logout(JSONObject paramObj){
		//清除session，并设置成未登录
		SdkContext.sid = "";
		SdkContext.loggedIn = false;
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	/**
	 * CP方通知UC登录结果
	 *
	 * @param paramObj
	 *            包含code和msg
	 */
	private JsResult loginNotifyCp(JSONObject paramObj) {

		// optInt gives 0 when code is absent, so only an explicit 1 counts as a successful login
		// and anything else is reported to listeners as LOGIN_FAIL.
		int code = paramObj.optInt("code");
		String msg = paramObj.optString("msg");

		if (code == 1) {
			SdkContext.loggedIn = true;
			// 给登录结果监听器发送登录成功的消息
			AccountStore.notifyLogin(UCGameSDKStatusCode.SUCCESS, msg);
		} else {
			SdkContext.loggedIn = false;

			// 给登录结果监听器发送登录失败的消息
			AccountStore.notifyLogin(UCGameSDKStatusCode.LOGIN_FAIL, msg);
		}
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 退出SDK
	 */
	private JsResult exitSdk() {
		// Closes the host through the bridge context, then still returns a plain success.
		ctx.finish();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 登录用户名密码注册成功后跳过登录
	 */
	private JsResult doLoginForRegister(JSONObject paramObj) {
		// The return value of loginAfterRegister is not read, so this always answers with a plain
		// success unless it throws.
		AccountApi.loginAfterRegister(ctx.getContext());
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 注册并登录
	 */
	private JsResult register(JSONObject paramObj) {
		// Absent fields arrive as empty strings, not null, in the RegisterRequest.
		String nickName = paramObj.optString("nickName");
		String password = paramObj.optString("password");
		String email = paramObj.optString("email");
		String name = paramObj.optString("name");
		String mobile = paramObj.optString("mobile");

		RegisterRequest data = new RegisterRequest();
		data.setNickName(nickName);
		data.setEmail(email);
		data.setMobile(mobile);
		data.setName(name);
		data.setPassword(password);

		SdkResponse response = AccountApi.register(ctx.getContext(), data);
		return ServiceResultConverter.toSuccessResult(response.toJsonObject());
	}

	private JsResult login(JSONObject paramObj) {
		try {
			String account = paramObj.optString("account");
			String password = paramObj.optString("password");
			
			int accountType = paramObj.optInt("accountType");
			// getBoolean throws JSONException when rememberPassword is missing or not a boolean,
			// which jumps to the catch and returns an error result; every other field falls back
			// to an opt default.
			boolean rememberPassword = paramObj.getBoolean("rememberPassword");
			// Auto-login is off unless the caller sets it.
			boolean isAutoLogin = paramObj.optBoolean("isAutoLogin", false);
			
			LoginRequest loginVo = new LoginRequest();
			loginVo.setAccount(account);
			loginVo.setAccountType(accountType);
			loginVo.setPassword(password);
			loginVo.setRememberPassword(rememberPassword);
			
			loginVo.setAutoLogin(isAutoLogin);
			
			SdkResponse response = AccountApi.login(loginVo);
			return ServiceResultConverter.toSuccessResult(response.toJsonObject());

		} catch (JSONException e) {
			// In this block only the getBoolean call can throw JSONException.
			SdkLog.error(CLASS_NAME, "login", "json exception", "json解析异常");
			return ServiceResultConverter.toErrorResult("login", e);
		}
	}

	/**
	 * {"account":"1234","accountType":1}
	 */
	private JsResult deleteLoginHistory(JSONObject paramObj) {
		// A missing accountType reads as 0, so the ucid branch runs; a missing account reads as
		// "", so the delete is attempted for an empty account name.
		int accountType = paramObj.optInt("accountType");
		String account = paramObj.optString("account");
		JsResult result;
		switch (accountType) {
		// For {"account":"1234","accountType":0} the record is removed from both the ucid history
		// and the legacy history table.
		case 0:
			UcidHistoryDao ucidHisDao = DaoFactory.createUcidHistoryDao();
			SavedAccount toDeleteUcidHistory = new SavedAccount();
			toDeleteUcidHistory.setAccount(account);
			ucidHisDao.delete(toDeleteUcidHistory);
			
			// 同时删除旧版历史记录
			LegacyHistoryDao oldDao = DaoFactory.createLegacyHistoryDao();
			oldDao.deleteByAccount(account);
			
			result = ServiceResultConverter.toWrapSuccessResult(null);
			break;
		case 1:
			GameUserHistoryDao gameUserHisDao = DaoFactory.createGameUserHistoryDao();
			AccountRecord toDeleteGameUserHistory = new AccountRecord();
			toDeleteGameUserHistory.setAccount(account);
			gameUserHisDao.delete(toDeleteGameUserHistory);
			result = ServiceResultConverter.toWrapSuccessResult(null);
			break;
		// Any accountType other than 0 or 1 returns an error envelope with success false.
		default:
			result = ServiceResultConverter.toErrorResult("accountType参数有误");
			break;
		}
		return result;

	}

	private JsResult getLoginHistory(JSONObject paramObj) {
		// With no accountType given, the ucid history is returned.
		int accountType = paramObj.optInt("accountType", 0);
		JSONArray jsonArr = new JSONArray();
		JsResult result;
		
		switch (accountType) {
		case 0:
			UcidHistoryDao ucidHisDao = DaoFactory.createUcidHistoryDao();
			ArrayList<SavedAccount> ucidHisList = ucidHisDao.findAll();
			// A remote sync runs only when the local ucid history is empty and no earlier sync has
			// succeeded; historyLoaded takes the sync's return value, so a false result lets the
			// next call try again.
			if(ucidHisList.size() == 0 && !historyLoaded){
				historyLoaded = AccountApi.syncUcidHistoryRemote(AppContext.getAppContext());
				// Re-reads the local store, so whatever the sync saved is returned in this same
				// call.
				ucidHisList = ucidHisDao.findAll();
			}
			int ucidCount = ucidHisList.size();
			for (int i = 0; i < ucidCount; i++) {
				SavedAccount ucidHis = ucidHisList.get(i);
				jsonArr.put(ucidHis.toJson());
			}
			result = ServiceResultConverter.toWrapSuccessResult(jsonArr);
			break;
		case 1:
			GameUserHistoryDao gameUserHisDao = DaoFactory.createGameUserHistoryDao();
			// The game-user history is read only from the local store, with no remote sync.
			ArrayList<AccountRecord> gameUserHisList = gameUserHisDao.loadAll();
			int gameUserCount = gameUserHisList.size();
			for (int i = 0; i < gameUserCount; i++) {
				AccountRecord gameHistory = gameUserHisList.get(i);
				jsonArr.put(gameHistory.toJson());
			}
			result = ServiceResultConverter.toWrapSuccessResult(jsonArr);
			break;
		default:
			result = ServiceResultConverter.toErrorResult("accountType参数有误");
			break;
		}
		return result;
	}

	private JsResult getLoginConfig() {
		JSONObject retObj = new JSONObject();
		try {
			// allowGameLogin is true exactly when AccountStore has a non-null game-user login.
			retObj.put("lastAccountType", SdkPreferences.getUserAccountType());
			retObj.put("allowGameLogin", AccountStore.getGameUserLogin() != null);
			// If loginTypeName is null, org.json's put removes the key, so gameAccountTitle is
			// left out.
			retObj.put("gameAccountTitle", SdkContext.loginTypeName);

		} catch (JSONException e) {
			SdkLog.error(CLASS_NAME, "getLoginConfig", "json exception", "json解析异常",e);
			return ServiceResultConverter.toErrorResult("getLoginConfig",e);
		}
		return ServiceResultConverter.toWrapSuccessResult(retObj);
	}

}
