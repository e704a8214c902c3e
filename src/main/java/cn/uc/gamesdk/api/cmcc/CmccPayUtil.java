/*
 * Drives a carrier phone-bill top-up in steps that share the payInfo and loginResult fields.
 * payInfo comes from loadSavedKul, queryKul or setPayInfo and must be present before exchangeKul
 * or login. login must return -1 before pay, which reads both fields. Parsed login replies are
 * saved in SdkPreferences, so later top-ups skip the HTTP login.
 */
package cn.uc.gamesdk.api.cmcc;

import cn.uc.gamesdk.account.GamePayInfo;
import cn.uc.gamesdk.api.ApiNames;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.dao.CmccAuthInfoDao;
import cn.uc.gamesdk.http.HttpConnection;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.ParamKeys;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.net.SdkServerClient;
import cn.uc.gamesdk.protocol.data.CmccAuthQueryData;
import cn.uc.gamesdk.protocol.data.CmccPayData;
import cn.uc.gamesdk.storage.SdkPreferences;
import cn.uc.gamesdk.util.DateFormatter;
import cn.uc.gamesdk.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动话费支付：取得KUL信息(计费密钥、UA、登录地址)，登录移动游戏平台，再向支付中心提交充值。
 * <p>
 * 各步骤返回 -1 表示成功。
 */
public class CmccPayUtil {

	private static final String TAG = "CmccPayUtil";

	private GamePayInfo payInfo = null;
	/**
	 * Set only by a login that returns -1; pay reads it.
	 */
	private LoginResult loginResult = null;

	/**
	 * 移动游戏平台的登录结果
	 */
	public static class LoginResult {
		private String userId;
		private String loginKey;

		public String getUserId() {
			return userId;
		}

		public String getLoginKey() {
			return loginKey;
		}
	}

	public GamePayInfo getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(GamePayInfo payInfo) {
		this.payInfo = payInfo;
	}

	public LoginResult getLoginResult() {
		return loginResult;
	}

	/**
	 * 读取本机(按IMSI)已保存的KUL信息
	 * 
	 * @return -1 已读取；0 没有保存的KUL信息
	 */
	public int loadSavedKul() {
		CmccAuthInfoDao dao = DaoFactory.createCmccAuthInfoDao();
		// Looks the row up by the device's subscriber id, the same key that exchangeKul stores
		// under.
		GamePayInfo saved = dao.getBySubscriberId(DeviceUtils.getSubscriberId(SdkContext.appContext));
		// A row with a blank pay key counts as nothing saved and leaves payInfo unchanged.
		if (saved == null || DateFormatter.isBlank(saved.getPayKey())) {
			return 0;
		}
		payInfo = saved;
		return -1;
	}

	/**
	 * 通过排重查询接口查询KUL信息
	 * 
	 * @return -1 查询到KUL信息；0 没有KUL信息，需要下载鉴权；1 查询失败
	 */
	public int queryKul() {
		CmccAuthQueryData data = new CmccAuthQueryData();
		data.setSid(SdkContext.sid);
		data.setPhone(DeviceUtils.getPhoneNumber(SdkContext.appContext));
		// postService hands back the response directly, so the result is decided within this call.
		SdkResponse response = SdkServerClient.postService(ApiNames.PAY_CMCC_QUERY_KUL, data);
		if (!response.isSuccess()) {
			return 1;
		}
		JSONObject jsonObj = response.getJsonData();
		// Replaces payInfo with a new object even when the key then proves blank. A 0 result
		// therefore still leaves the ua, the urls such as downUrl, and the ids in payInfo.
		payInfo = new GamePayInfo();
		payInfo.setPayKey(jsonObj.optString(ParamKeys.PAY_KEY));
		payInfo.setUa(jsonObj.optString(ParamKeys.UA));
		payInfo.setLoginUrl(jsonObj.optString(ParamKeys.LOGIN_URL));
		payInfo.setReferUrl(jsonObj.optString(ParamKeys.REFER_URL));
		payInfo.setDownUrl(jsonObj.optString(ParamKeys.DOWN_URL));
		payInfo.setDelayDown(jsonObj.optInt(ParamKeys.DELAY_DOWN));
		payInfo.setLoginDelay(jsonObj.optInt(ParamKeys.DELAY_LOGIN));
		payInfo.setPhoneNumber(jsonObj.optString("phone"));
		payInfo.setContentId(jsonObj.optString("contentId"));
		payInfo.setChannelId(jsonObj.optString("channelId"));
		payInfo.setCpId(jsonObj.optString("cpId"));
		// Example: a reply with an empty payKey but a downUrl gives 0, meaning the key must still
		// be downloaded; any non-blank payKey gives -1.
		return DateFormatter.isBlank(payInfo.getPayKey()) ? 0 : -1;
	}

	/**
	 * 把取得的KUL信息按本机IMSI保存，供以后的充值直接使用
	 * 
	 * @return 是否保存成功
	 */
	public boolean exchangeKul() {
		String imsi = DeviceUtils.getSubscriberId(SdkContext.appContext);
		// The imsi is set on payInfo before the lookup, so both update and insert store it with
		// the row.
		payInfo.setImsi(imsi);
		CmccAuthInfoDao dao = DaoFactory.createCmccAuthInfoDao();
		// Updates an existing row for this imsi rather than inserting a second one. The update
		// counts as success only when at least one row changed.
		if (dao.getBySubscriberId(imsi) != null) {
			return dao.update(payInfo) > 0;
		}
		return dao.insert(payInfo);
	}

	/**
	 * 用KUL信息登录移动游戏平台；已保存的登录结果直接使用。
	 * 
	 * @return -1 登录成功；1 缺少登录地址；2 登录请求没有响应；3 响应中没有用户ID或登录密钥
	 */
	public int login() {
		// A saved login reply wins over the network, so loginUrl and ua are needed only when
		// nothing is saved.
		String body = SdkPreferences.getCmccLoginResult();
		if (DateFormatter.isBlank(body)) {
			if (DateFormatter.isBlank(payInfo.getLoginUrl())) {
				return 1;
			}
			HttpConnection httpConn = new HttpConnection(payInfo.getUa());
			body = httpConn.getBodyWithRedirect(payInfo.getLoginUrl(), null);
			if (DateFormatter.isBlank(body)) {
				return 2;
			}
		}
		LoginResult result = new LoginResult();
		try {
			JSONObject jsonObj = new JSONObject(body);
			result.userId = jsonObj.optString("userId");
			result.loginKey = jsonObj.optString("loginKey");
		} catch (JSONException e) {
			// Bad JSON is only logged; the fields left null then fail the check below and give 3.
			SdkLog.error(TAG, "login", "json exception", "移动游戏平台登录结果解析出错", e);
		}
		// Both values must be non-blank. For example, a reply with a userId but an empty loginKey
		// gives 3 and saves nothing.
		if (DateFormatter.isBlank(result.userId) || DateFormatter.isBlank(result.loginKey)) {
			return 3;
		}
		loginResult = result;
		// The reply is saved only after it has parsed with both values; a reply that was already
		// saved is simply written again.
		SdkPreferences.setCmccLoginResult(body);
		return -1;
	}

	/**
	 * 向支付中心提交移动话费充值
	 */
	public SdkResponse pay(float amount, PaymentInfo paymentInfo) {
		// Fills the request from three sources: loginResult for the user id and login key, payInfo
		// for the pay key and phone, and paymentInfo for the custom info, role and grade.
		CmccPayData data = new CmccPayData();
		data.setSid(SdkContext.sid);
		data.setPayAmount(amount);
		data.setPayUserId(loginResult.getUserId());
		data.setLoginKey(loginResult.getLoginKey());
		data.setPayKey(payInfo.getPayKey());
		data.setPhone(payInfo.getPhoneNumber());
		data.setCallbackInfo(paymentInfo.getCustomInfo());
		data.setRoleId(paymentInfo.getRoleId());
		data.setRoleName(paymentInfo.getRoleName());
		data.setGrade(paymentInfo.getGrade());
		return SdkServerClient.postService(ApiNames.PAY_CMCC, data);
	}
}
