/*
 * Fetches the pay key for one SIM over HTTP and merges it into a shared GamePayInfo. The content,
 * channel and cp ids come in through the constructor and go out as request parameters. setPayInfo
 * must be called before download, which reads the download address and ua from that object and
 * writes the result back into it. getAuthData returns null until a download succeeds.
 */
package cn.uc.gamesdk.api.cmcc;

import cn.uc.gamesdk.account.GamePayInfo;
import cn.uc.gamesdk.http.HttpConnection;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.ParamKeys;
import cn.uc.gamesdk.util.DateFormatter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从移动游戏平台下载鉴权密令(计费密钥)
 */
public class CmccAuthDownloader {

	private static final String TAG = "CmccAuthDownloader";

	private String contentId;
	private String channelId;
	private String cpId;
	private GamePayInfo payInfo;
	private CmccAuthData authData = null;

	public CmccAuthDownloader(String contentId, String channelId, String cpId) {
		this.contentId = contentId;
		this.channelId = channelId;
		this.cpId = cpId;
	}

	public void setPayInfo(GamePayInfo payInfo) {
		this.payInfo = payInfo;
	}

	public GamePayInfo getPayInfo() {
		return payInfo;
	}

	public CmccAuthData getAuthData() {
		return authData;
	}

	/**
	 * 下载鉴权密令
	 * 
	 * @return -1 下载成功；1 缺少下载地址；2 下载请求没有响应；3 响应中没有计费密钥
	 */
	public int download() {
		// The checks run in order, so the result code tells which step stopped: no address gives
		// 1, an empty reply gives 2, and a missing key or bad JSON gives 3.
		if (DateFormatter.isBlank(payInfo.getDownUrl())) {
			return 1;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentId", contentId);
		params.put("channelId", channelId);
		params.put("cpId", cpId);
		HttpConnection httpConn = new HttpConnection(payInfo.getUa());
		String body = httpConn.getBodyWithRedirect(payInfo.getDownUrl(), params);
		if (DateFormatter.isBlank(body)) {
			return 2;
		}
		try {
			JSONObject jsonObj = new JSONObject(body);
			String payKey = jsonObj.optString(ParamKeys.PAY_KEY);
			if (DateFormatter.isBlank(payKey)) {
				return 3;
			}
			authData = new CmccAuthData(jsonObj.optString("phone"), payKey);
		} catch (JSONException e) {
			SdkLog.error(TAG, "download", "json exception", "鉴权密令解析出错", e);
			return 3;
		}
		// The key always overwrites payInfo's key. The phone number is written only when the reply
		// had one, so an earlier number survives an empty phone field.
		payInfo.setPayKey(authData.getPayKey());
		if (!DateFormatter.isBlank(authData.getPhoneNumber())) {
			payInfo.setPhoneNumber(authData.getPhoneNumber());
		}
		return -1;
	}
}
