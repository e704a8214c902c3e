/*
 * JavaScript bridge service: execute maps an action name to one private handler, and each handler
 * returns a JsResult built by ServiceResultConverter. Handlers read session and device data from
 * SdkContext, AppContext, DeviceUtils and Build, or act on the inherited ctx and webView. They
 * also read and write two static fields shared by every instance, so pages can pass values to each
 * other. isSynch marks sign and verifySign as asynchronous; every other action is synchronous.
 */
package cn.uc.gamesdk.service;

import android.os.Build;

import cn.uc.gamesdk.UCUIStyle;
import cn.uc.gamesdk.api.SignCtrl;
import cn.uc.gamesdk.bridge.JsResult;
import cn.uc.gamesdk.bridge.JsService;
import cn.uc.gamesdk.core.AppContext;
import cn.uc.gamesdk.core.BuildInfo;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.ClientParams;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.storage.SdkPreferences;
import cn.uc.gamesdk.util.DeviceUtils;
import cn.uc.gamesdk.http.ApnUtils;
import cn.uc.gamesdk.view.H5Launcher;
import cn.uc.gamesdk.view.SdkWebActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonService extends JsService {
	public static final String TAG = "CommonService";

	private static final String ACTION_GET_SDK_INFO = "getSdkInfo";
	private static final String ACTION_GET_GAME_INFO = "getGameInfo";
	private static final String ACTION_GET_CURR_USER = "getCurrUser";
	private static final String ACTION_GET_NETWORK_INFO = "getNetworkInfo";
	private static final String ACTION_SET_PAGE_PARAMS = "setPageParams";
	private static final String ACTION_GET_PAGE_PARAMS = "getPageParams";
	private static final String ACTION_CLEAR_PAGE_PARAMS = "clearPageParams";
	private static final String ACTION_STAT = "stat";
	private static final String ACTION_TOAST = "toast";
	private static final String ACTION_GET_PHONE_INFO = "getPhoneInfo";
	private static final String ACTION_SIGN = "sign";
	private static final String ACTION_VERIFY_SIGN = "verifySign";
	private static final String ACTION_SET_NATIVE_UI_STYLE = "setNativeUIStyle";
	private static final String ACTION_GET_NATIVE_SOURCE_PAGE_INFO = "getNativeSourcePageInfo";
	private static final String ACTION_JUMP_TO_NATIVE_PAGE = "jumpToNativePage";
	private static final String ACTION_JUMP_TO_SDK_PAGE = "jumpToSdkPage";
	private static final String ACTION_SET_WEB_VIEW = "setWebView";
	
	/**
	 * Static and unsynchronized, so every page served by any CommonService instance sees the same
	 * entries until clearPageParams empties the map. A missing "value" is stored as null.
	 */
	public static HashMap<String, Object> pageParamsMap = new HashMap<String, Object>();
	/**
	 * Static and returned unchanged by getNativeSourcePageInfo; it stays null until something
	 * assigns it.
	 */
	public static JSONObject currentNativeSourcePageInfo = null;
	
	@Override
	public JsResult execute(String action, JSONObject paramObj, String callbackId) {
		// Each test is written constant.equals(action), so a null action falls through to the
		// not-found result without throwing. The first matching name wins.
		return ACTION_GET_SDK_INFO.equals(action)? getSdkInfo():
			ACTION_GET_GAME_INFO.equals(action)? getGameInfo():
			ACTION_GET_CURR_USER.equals(action)? getCurrUser():
			ACTION_GET_NETWORK_INFO.equals(action)? getNetworkInfo():
			ACTION_SET_PAGE_PARAMS.equals(action)? setPageParams(paramObj):
			ACTION_GET_PAGE_PARAMS.equals(action)? getPageParams(paramObj):
			ACTION_CLEAR_PAGE_PARAMS.equals(action)? clearPageParams():
			ACTION_STAT.equals(action)? stat(paramObj):
			ACTION_TOAST.equals(action)? toast(paramObj):
			ACTION_GET_PHONE_INFO.equals(action)? getPhoneInfo():
			ACTION_SIGN.equals(action)? sign(paramObj):
			ACTION_VERIFY_SIGN.equals(action)? verifySign(paramObj):
			ACTION_GET_NATIVE_SOURCE_PAGE_INFO.equals(action)? getNativeSourcePageInfo():
			ACTION_SET_NATIVE_UI_STYLE.equals(action)? setNativeUIStyle(paramObj):
			ACTION_JUMP_TO_NATIVE_PAGE.equals(action)? jumpToNativePage(paramObj):
			ACTION_JUMP_TO_SDK_PAGE.equals(action)? jumpToSdkPage(paramObj):
			ACTION_SET_WEB_VIEW.equals(action)? setWebView(paramObj):
			ServiceResultConverter.toActionNotFoundResult(TAG, action);
	}

	private JsResult setWebView(JSONObject paramObj) {
		
		// When the parameter is absent, the call still reports success and leaves the user agent
		// unchanged.
		if(paramObj.has("")){
			
			String ua = paramObj.optString("");
			
			// Changes the user agent of this bridge's WebView for every request it makes
			// afterwards.
			webView.getSettings().setUserAgentString(ua);
			
			SdkLog.debug(TAG, "setWebView","" + ua);
		}
		
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private JsResult getNativeSourcePageInfo() {
		return ServiceResultConverter.toWrapSuccessResult(currentNativeSourcePageInfo);
	}

	/**
	 * Assumes ctx is an SdkWebActivity; any other context type throws ClassCastException here.
	 */
	private JsResult setNativeUIStyle(JSONObject paramObj) {
		((SdkWebActivity)ctx).setUIStyle(paramObj);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private JsResult jumpToSdkPage(JSONObject paramObj) {
		// Existing pages are closed before the new page is opened, so the target page is the only
		// one left open.
		SdkLog.closePages();
		String uiBusiness = paramObj.optString("uiBusiness", null);
		H5Launcher.openSdkPage(uiBusiness);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private JsResult jumpToNativePage(JSONObject paramObj) {
		SdkLog.closePages();
		// A missing pageId reads as 0, and a missing uiBusiness is passed on as null.
		int pageId = paramObj.optInt("pageId");
		String uiBusiness = paramObj.optString("uiBusiness",null);
		H5Launcher.openNativePage(pageId, uiBusiness);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private JsResult verifySign(JSONObject paramObj) {
		String data = paramObj.optString("data", null);
		String mode = paramObj.optString("mode", null);
		String ver = paramObj.optString("", null);
		String sign = paramObj.optString("sign", null);
		String domain = ctx.getCurrentDomain();
		SdkLog.debug(TAG, "verifySign", "");
		// The current domain of ctx is passed along with the page's values. Missing keys reach
		// SignCtrl as null.
		SdkResponse response = SignCtrl.verifySign(data, sign, mode, domain, ver);
		// Unlike most handlers, the SdkResponse JSON goes through toSuccessResult rather than
		// toWrapSuccessResult.
		return ServiceResultConverter.toSuccessResult(response.toJsonObject());
	}

	private JsResult sign(JSONObject paramObj) {
		String data = paramObj.optString("data", null);
		String mode = paramObj.optString("mode", null);
		String ver = paramObj.optString("", null);
		String domain = ctx.getCurrentDomain(); 
		SdkResponse response = SignCtrl.createSign(data, domain, ver, mode);
		return ServiceResultConverter.toSuccessResult(response.toJsonObject());
	}

	@Override
	public boolean isSynch(String action) {
		// 签名和验签为异步调用
		return !(ACTION_SIGN.equals(action) || ACTION_VERIFY_SIGN.equals(action));
	}

	private JsResult stat(JSONObject paramObj) {
		String business = paramObj.optString("business", null);
		String step = paramObj.optString("step", null);
		String content = paramObj.optString("content", null);
		
		JsResult result;
		// business and step are required, while content may be null. A missing required key
		// returns an error without logging any stat.
		if (business == null || step == null) {
			result = ServiceResultConverter.toErrorResult("business step 参数不能为空");
		} else {
			SdkLog.stat(business, step, content);
			result = ServiceResultConverter.toWrapSuccessResult(null);
		}
		return result;
	}

	private JsResult setPageParams(JSONObject paramObj) {
		String key = paramObj.optString("key", null);
		Object value = paramObj.opt("value");
		
		JsResult result;
		
		// A missing key gives an error; a repeated key overwrites the earlier value.
		if (key == null) {
			result = ServiceResultConverter.toErrorResult("");
		} else {
			pageParamsMap.put(key, value);
			result = ServiceResultConverter.toWrapSuccessResult(null);
		}
		return result;
	}
	
	private JsResult getPageParams(JSONObject paramObj) {
		String key = paramObj.optString("key", null);
		if (key == null) {
			return ServiceResultConverter.toErrorResult("");
		} else {
			// An unknown key still succeeds, wrapping null.
			return ServiceResultConverter.toWrapSuccessResult(pageParamsMap.get(key));
		}
	}
	
	private JsResult clearPageParams() {
		pageParamsMap.clear();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private JsResult getSdkInfo() {
		JSONObject retObj = new JSONObject();
		try {
		    // Styles are compared by ordinal: SIMPLE reports "simple", and every other style
		    // reports "standard".
		    if (SdkContext.uiStyle.ordinal() == UCUIStyle.SIMPLE.ordinal()) {
                retObj.put("uiStyle", "simple");
		    } else {
                retObj.put("uiStyle", "standard");
		    }
			retObj.put("", "2.1.2");
			retObj.put("", "android");
			retObj.put("", BuildInfo.DEVICE_INFO);
			retObj.put("", ClientParams.buildExtraInfo());
			retObj.put("", SdkPreferences.getSi());
			// Build.VERSION.SDK is the API level as a string.
			retObj.put("androidSdkVer", Build.VERSION.SDK);
			retObj.put("model", Build.MODEL);
			
			// 获取屏幕宽高
			retObj.put("res-x", DeviceUtils.getScreenWidth(AppContext.getAppContext()));
			retObj.put("res-y", DeviceUtils.getScreenHeight(AppContext.getAppContext()));
			
			retObj.put("resX", DeviceUtils.getScreenWidth(AppContext.getAppContext()));
			retObj.put("resY", DeviceUtils.getScreenHeight(AppContext.getAppContext()));
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult("getSdkInfo", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(retObj);
	}
	
	/**
	 * 获取手机号、IMSI、IMEI
	 * @return JsResult
	 */
	private JsResult getPhoneInfo(){
		JSONObject retObj = new JSONObject();
		// The three values are read before the try block, so only the put calls can raise
		// JSONException. Under org.json, a null value makes put drop the key instead of storing
		// it.
		String mobileNumber = DeviceUtils.getPhoneNumber(AppContext.getAppContext());
		String imsi = DeviceUtils.getSubscriberId(AppContext.getAppContext());
		String imei = DeviceUtils.getDeviceId(AppContext.getAppContext());
		try {
			retObj.put("mobileNumber", mobileNumber);
			retObj.put("imei", imei);
			retObj.put("imsi", imsi);
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult("getPhoneInfo", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(retObj);
	}

	private JsResult getGameInfo() {
		JSONObject retObj = new JSONObject();
		try {
			retObj.put("gameId", SdkContext.gameParams.getGameId());
			retObj.put("", SdkContext.gameParams.getCpId());
			retObj.put("serverId", SdkContext.gameParams.getServerId());
			// The channel id comes from SdkContext.channelId, not the deprecated getter on
			// gameParams. gameId and serverId do come from gameParams.
			retObj.put("channelId", SdkContext.channelId);
			retObj.put("gameAccountTitle", SdkContext.loginTypeName);
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult("getGameInfo", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(retObj);
	}
	
	private JsResult getCurrUser() {
		JSONObject retObj = new JSONObject();
		try {
			retObj.put("", SdkContext.userId);
			retObj.put("ucid", SdkContext.ucid);
			retObj.put("gameName", SdkContext.clientId);
			retObj.put("isDebug", SdkContext.debugMode);
			retObj.put("nickname", SdkContext.userName);
			
			// The random-password flag and value are returned to the page together with the user
			// identity fields.
			retObj.put("isRandomPassword", SdkContext.isRandomPassword);
			retObj.put("randomPassword", SdkContext.randomPassword);
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult("getCurrUser", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(retObj);
	}
	

	/**
	 * 提示框
	 */
	private JsResult toast(JSONObject paramObj) {
		// A missing msg reads as an empty string, so the toast still shows.
		String msg = paramObj.optString("msg");
		AppContext.showToast(msg);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	

	/**
	 * 获取网络
	 */
	private JsResult getNetworkInfo(){
		JSONObject retObj = new JSONObject();
		try {
			// Uses ctx.getContext() rather than AppContext. The error path also prints the stack
			// trace before returning the error result.
			retObj.put("", ApnUtils.getApnName(ctx.getContext()));
		} catch (JSONException e) {
			e.printStackTrace();
			return ServiceResultConverter.toErrorResult("getNetworkInfo", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(retObj);
	}
}
