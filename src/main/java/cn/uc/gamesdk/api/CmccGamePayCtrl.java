/*
 * Runs a mobile-bill payment for one order, choosing by type between logging in and paying at once
 * (0) and a background path (1) that first downloads auth data; any other type returns a
 * CODE_ERROR failure without network calls. The background path uses a download-time stamp in
 * SdkPreferences as a 15-minute lock and returns a pending reply right away. Its thread fills
 * authInfo, saves it to the database under the subscriber id, waits, then calls loginAndPay and
 * shows the outcome only as a toast, resetting the stamp to -1. loginAndPay logs in through
 * CmccPayUtil, signs the request through SignCtrl and sends it by GET to payUrl.
 */
package cn.uc.gamesdk.api;

import cn.uc.gamesdk.account.GamePayInfo;
import cn.uc.gamesdk.api.cmcc.CmccAuthData;
import cn.uc.gamesdk.api.cmcc.CmccAuthDownloader;
import cn.uc.gamesdk.api.cmcc.CmccPayUtil;
import cn.uc.gamesdk.core.AppContext;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.http.HttpConnection;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.storage.SdkPreferences;
import cn.uc.gamesdk.util.DateFormatter;
import cn.uc.gamesdk.util.DeviceUtils;
import cn.uc.gamesdk.util.ParamUtils;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.dao.CmccAuthInfoDao;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CmccGamePayCtrl {

	private static final String TAG = "CmccGamePayCtrl";
	//return to game first while pay in background
	private int type;
	/**
	 * Shared with the background thread, which writes phone number, pay key, timeouts and IMSI
	 * into it before loginAndPay reads it again.
	 */
	private GamePayInfo authInfo;
	private String payToken;
	private String payUrl;
	private String keyVer; 
	

	private float orderAmount;
	private String orderId;
	private String domain;
	
	public CmccGamePayCtrl(GamePayInfo authInfo,String payToken,String payUrl, String keyVer,int type,float amount,String orderId,String domain) {
		this.authInfo = authInfo;
		this.payToken = payToken;
		this.payUrl = payUrl;
		this.keyVer = keyVer;
		this.type = type;
		this.orderAmount = amount;
		this.orderId = orderId;
		this.domain = domain;
	}
	
	public SdkResponse pay() {
		return type == 0 ? loginAndPay() : (type == 1 ? payWithDelayedAuth() : SdkResponse.failure(SdkResponse.CODE_ERROR, "cmccGamePay的type参数错误"));
	}
	
	
	/**
	 * 用户下载非即时验证的密令,允许其退出游戏.后台继续处理.
	 * @return 返回下载密令的结果,可能有多种失败原因;
	 */
	private SdkResponse payWithDelayedAuth(){
		SdkResponse downResult;
		// This pending reply (status 1, CODE_PAY_PENDING) is what the caller gets when the
		// background path starts; the real result reaches the user only by toast.
		JSONObject downDataJson = new JSONObject();
		try{
			downDataJson.put("status", 1);
			downDataJson.put("msg", "用户未下载鉴权");
			downDataJson.put("code", SdkResponse.CODE_PAY_PENDING);
		}catch(JSONException ex){
			ex.printStackTrace();
		}
		long lastCmccAuthDownloadTime = SdkPreferences.getCmccDownloadAuthTime();
		
		// The lock spans 15*60*1000 = 900000 ms. A stamp of 0 or the reset value -1 skips the
		// check. A stamp 600000 ms old is rejected, one 960000 ms old proceeds, and exactly 900000
		// ms is still rejected because of <=.
		if(lastCmccAuthDownloadTime > 0 && System.currentTimeMillis()-lastCmccAuthDownloadTime <= 15*60*1000){
			//充值过程可能存在15分钟;在15分钟内,不允许重复充值(针对未下载密令).
			downResult = SdkResponse.failure(SdkResponse.CODE_PAY_FAILED,"充值提交失败。上次充值正在处理中,请不要重复提交。建议您15分钟后再次尝试。");
		}else{
			payInBackground();
			downResult = SdkResponse.successWithData(downDataJson,"充值过程可能需要1-2分钟,请您稍候。您可以返回游戏,但暂时不要退出游戏,避免充值失败。\n如充值成功,您将收到短信扣费通知。请以短信扣费结果为准。");
		}
		return downResult;
	}
	
	/**
	 * 当用户下载了见效密令时,利用此方法继续充值过程
	 */
	private void payInBackground(){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				CmccAuthDownloader authDownloader;
		        authDownloader = new CmccAuthDownloader(authInfo.getContentId(), authInfo.getChannelId(), authInfo.getCpId());
		        authDownloader.setPayInfo(authInfo);
				String phoneString = DeviceUtils.getPhoneNumber(AppContext.getAppContext());
				// The device number replaces the one in authInfo only when it is non-empty;
				// otherwise the stored value is kept.
				if(phoneString != null && phoneString.length() > 0){
					authInfo.setPhoneNumber(phoneString);
				}
				authInfo.setConnectTimeout(30);
				authInfo.setReadTimeout(30);
				
				int downResult = authDownloader.download();
				// -1 marks a successful download; every other value skips straight to the failure
				// toast below.
				if(downResult == -1){
					// 下载鉴权成功，保存密令KUL信息
					CmccAuthData cmccAuth = authDownloader.getAuthData();
					// With null auth data the earlier phone number and pay key stay in authInfo
					// and are what get saved.
					if(cmccAuth != null){
						authInfo.setPhoneNumber(cmccAuth.getPhoneNumber());
						authInfo.setPayKey(cmccAuth.getPayKey());
					}
					// store auth info into db for async inport;
					CmccAuthInfoDao dao = DaoFactory.createCmccAuthInfoDao();
					String imsi = DeviceUtils.getSubscriberId(SdkContext.appContext);	
					authInfo.setImsi(imsi);
					// The IMSI is the lookup key, so an existing row for this subscriber is
					// updated instead of a second one being inserted.
					GamePayInfo kulInfo = dao.getBySubscriberId(imsi);
					if (kulInfo != null) {
						dao.update(authInfo);
					} else {
						dao.insert(authInfo);
					}
					try{
						// loginDelay is in seconds, for example 5 becomes 5000 ms. An interrupt is
						// only printed and the payment goes on.
						Thread.sleep(authInfo.getLoginDelay() * 1000);
					}catch(InterruptedException ex){
						ex.printStackTrace();
					}
					SdkResponse response = loginAndPay();
					if(response.isSuccess()){
						JSONObject data = (JSONObject)response.getData();
						// A missing status defaults to 2, so only an explicit 0 counts as paid;
						// loginAndPay has already turned a server status of 1 into 2.
						int status = data.optInt("status",2);
						if(status == 0){
							AppContext.showToast("移动话费支付成功。支付游戏:"+SdkContext.gameName+",支付金额:"+orderAmount);
							SdkPreferences.setCmccDownloadAuthTime(-1L);
							// Returning here, after releasing the lock, keeps the failure toast
							// below from showing.
							return;
						}
						
					}
				}
				
				// Reached on a failed download, a failed response or any status other than 0, so
				// the lock is released on every outcome.
				SdkPreferences.setCmccDownloadAuthTime(-1L);
				AppContext.showToast("移动话费支付失败。支付游戏:"+SdkContext.gameName);
				
				
			}
		});
		// Stamped before the thread starts, so a second call arriving at once already sees the lock.
		SdkPreferences.setCmccDownloadAuthTime(System.currentTimeMillis());
		thread.start();
	}
	
	/**
	 * 在本地进行登录,然后提交充值到支付中心;
	 * @return 返回给支付中心充值的结果,可能有多种失败原因;
	 */
	private SdkResponse loginAndPay(){
		SdkResponse payResult;
		CmccPayUtil cmccPayUtil = new CmccPayUtil();
        cmccPayUtil.setPayInfo(authInfo);
		// -1 means the login succeeded.
		int loginResult = cmccPayUtil.login();
		if(loginResult == -1){
			SdkLog.debug(TAG, "loginAndPay", "支付中心－移动话费－登录移动游戏平台成功");
			try{
				// Fixed 3-second pause after login before the payment request; an interrupt only
				// cuts it short.
				Thread.sleep(3000);
			}catch(InterruptedException ex){
				ex.printStackTrace();
			}
			
			
			//向支付中心付费
			String cmccUserId = cmccPayUtil.getLoginResult().getUserId();
			String cmccLoginKey = cmccPayUtil.getLoginResult().getLoginKey();
			String cmccPayKey = authInfo.getPayKey();
			String mobileNumber = DeviceUtils.getPhoneNumber(AppContext.getAppContext());
			CmccAuthInfoDao dao = DaoFactory.createCmccAuthInfoDao();
			// The phone number is looked up in order: device, then the saved row for the current
			// subscriber id, then authInfo. It may still be blank when sent.
			if(DateFormatter.isBlank(mobileNumber)){
				GamePayInfo dbAuthInfo = dao.getBySubscriberId(DeviceUtils.getSubscriberId(SdkContext.appContext));
				if(dbAuthInfo != null){
					mobileNumber = dbAuthInfo.getPhoneNumber();
				}
				if(DateFormatter.isBlank(mobileNumber)){
					mobileNumber = authInfo.getPhoneNumber();
				}
			}
			HashMap<String,String> params = new HashMap<String, String>();
			params.put("token", payToken );
			params.put("ucid", String.valueOf(SdkContext.ucid));
			params.put("cmccUserId", cmccUserId);
			params.put("cmccPayKey", cmccPayKey);
			params.put("cmccLoginKey", cmccLoginKey); 
			params.put("phone", mobileNumber);
			params.put("payUrl", payUrl);

			// The signature covers only the parameters above; "sign" is added after signing.
			String toSignData = ParamUtils.buildSignData(params);
			SdkResponse rsaSignResponse = SignCtrl.createSign(toSignData, domain, keyVer, "rsa");
			if(rsaSignResponse.isSuccess()){
				String rsaSign = rsaSignResponse.getJsonData().optString("result");
				params.put("sign", rsaSign);
				
				HttpConnection httpConn = new HttpConnection();
				String result = httpConn.getBodyByGet(payUrl, params );
				try{
					JSONObject jsonObj = new JSONObject(result);
					// 将返回的status由1转换为2
					if("1".equals(jsonObj.optString("status"))){
						jsonObj.put("status", 2);
					}
					
					if(jsonObj.has("code")){
						String resultCode = jsonObj.optString("code");
						// These two codes clear the saved login result, so the stored login is not
						// reused.
						if("USER_NOT_LOGIN".equals(resultCode)
						|| "INVALID_LOGIN_KEY".equals(resultCode)){
							SdkPreferences.setCmccLoginResult(null);
						}
					}
					// Any parsable reply is wrapped as a success, even when the server reports a
					// failure; callers must read the status inside.
					payResult = SdkResponse.successWithData(jsonObj, "");
				}catch(JSONException ex){
					SdkLog.error(TAG, "loginAndPay", "cmcc auth error", "向支付中心提交订单失败", ex);
					payResult = SdkResponse.failed("充值失败,请稍候再次尝试");	
				}
				
			}else{
				payResult = SdkResponse.failed("充值失败,请稍候再次尝试");	
			}
		}else{
			// A failed login is still returned as a success wrapper, carrying code 1199 and status
			// 2, so payInBackground treats it through status like any other refusal.
			JSONObject failJsonObj = new JSONObject();
			SdkLog.debug(TAG, "loginAndPay", "支付中心－移动话费－登录移动游戏平台失败");
			try{
				failJsonObj.put("code", 1199);
				failJsonObj.put("status", 2);
				failJsonObj.put("msg", "移动话费登录失败");	
			}catch(JSONException e){
				e.printStackTrace();
			}
			payResult = SdkResponse.successWithData(failJsonObj,"充值失败,请稍候再次尝试");	
		}
		return payResult;
	}
	
}
