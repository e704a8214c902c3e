/*
 * Pays by mobile bill with KUL data, taking one of three routes. With a saved KUL it logs in and
 * pays at once. Otherwise it queries for one: on query failure it fails, on 0 it downloads auth
 * data in a background thread under the same 15-minute SdkPreferences lock and returns a pending
 * reply, and on -1 it exchanges the KUL, logs in and pays on the calling thread. Every route
 * writes the result field that pay() returns. Successful payments refresh the sid, and the
 * background route also reports an OrderInfo to AccountStore and shows a toast.
 */
package cn.uc.gamesdk.api;

import android.content.Context;

import cn.uc.gamesdk.UCGameSDKStatusCode;
import cn.uc.gamesdk.account.GamePayInfo;
import cn.uc.gamesdk.api.cmcc.CmccAuthDownloader;
import cn.uc.gamesdk.api.cmcc.CmccPayUtil;
import cn.uc.gamesdk.core.AccountStore;
import cn.uc.gamesdk.core.AppContext;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.storage.SdkPreferences;
import cn.uc.gamesdk.util.DateFormatter;
import cn.uc.gamesdk.util.DeviceUtils;
import cn.uc.gamesdk.util.JsonUtils;

import org.json.JSONObject;

public class CmccPayCtrl {

	private static final String TAG = "CmccPayCtrl";

	private Context context;
	private float amount;
	private PaymentInfo paymentInfo;
	/**
	 * Written both by pay() and later by the background thread, which can overwrite it after pay()
	 * has returned.
	 */
	private SdkResponse result = null;
	private String gameName;

	public CmccPayCtrl(Context ctx, float amount, PaymentInfo pInfo,
			String mGameName) {
		context = ctx;
		this.amount = amount;
		paymentInfo = pInfo;
		gameName = mGameName;
		// A null PaymentInfo is replaced with an empty one, so the pay calls below never receive
		// null.
		if (paymentInfo == null) {
			paymentInfo = new PaymentInfo();
		}
	}

	public SdkResponse pay() {
		final CmccPayUtil cmccPayUtil = new CmccPayUtil();
		// -1 means success for loadSavedKul and for login here.
		if (cmccPayUtil.loadSavedKul() == -1){
			if (cmccPayUtil.login() == -1) {
				result = cmccPayUtil.pay(amount, paymentInfo);
				if (result.isSuccess()) {
					AccountApi.refreshSidFromResponse(result);
				}
			} else {
				result = SdkResponse.failure(SdkResponse.CODE_PAY_FAILED, "充值失败,请稍候再次尝试");
				String errMsg = "提示信息：充值失败,请稍候再次尝试。\r\n";
				errMsg += "失败步骤：成功获取已保存KUL信息后,登录步骤。\r\n";
				SdkLog.error(TAG, "pay", "cmcc auth error", errMsg);
			}
		} else {
			// Only 1, 0 and -1 are handled; any other value leaves result as it was, which is null
			// on a first call.
			int queryResult = cmccPayUtil.queryKul();
			if (queryResult == 1) {
				// 调用排重查询接口失败
				result = SdkResponse.failure(SdkResponse.CODE_PAY_FAILED, "充值失败,请稍候再次尝试");
				String errMsg = "提示信息：充值失败,请稍候再次尝试。\r\n";
				errMsg += "失败步骤：调用查询接口时验证失败或者查询接口网络出现问题。\r\n";
				SdkLog.error(TAG, "pay", "cmcc auth error", errMsg);
			} else if (queryResult == 0) {
				// 异步下载鉴权密令,告知用户暂时不要退出游戏
				final Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						GamePayInfo kulInfo = cmccPayUtil.getPayInfo();
						CmccAuthDownloader authDownloader;
				        authDownloader = new CmccAuthDownloader(kulInfo.getContentId(), kulInfo.getChannelId(), kulInfo.getCpId());
				        authDownloader.setPayInfo(cmccPayUtil.getPayInfo());
				        String errMsg = "提示信息：充值失败,请稍候再次尝试。\r\n";
						String notice = "非常抱歉,您的本次充值失败,请您稍后再次尝试（游戏名称："+gameName+",充值"+String.valueOf(amount)+"元）";
				        int downResult= authDownloader.download();
				        if (downResult == -1) {
						    // The downloaded pay info is adopted and the KUL exchanged before
						    // login, so the login uses the new data.
						    cmccPayUtil.setPayInfo(authDownloader.getPayInfo());
						    cmccPayUtil.exchangeKul();
						    try{
                            	// loginDelay is in seconds; an interrupt just ends the wait.
                            	Thread.sleep(cmccPayUtil.getPayInfo().getLoginDelay()*1000);
                            }catch(InterruptedException e){}
                            if(cmccPayUtil.login() == -1){
                            	result = cmccPayUtil.pay(amount,paymentInfo);
                            	if(result.isSuccess()){
                            		notice = "您的充值请求已提交,正在处理中。请2-3分钟后查看游戏帐户（游戏名称："+gameName+",充值"+DateFormatter.formatAmount(amount)+"元）";
    						    	AccountApi.refreshSidFromResponse(result);
    						    	OrderInfo orderInfo = new OrderInfo();
    						    	orderInfo.setOrderAmount(amount);
    						    	orderInfo.setPayWay(ResponseConstants.PAY_WAY_CMCC);
    						    	orderInfo.setPayWayName(ResponseConstants.MOBILE_RECHARGE_LABEL);
    						    	// The order id is read from "orderId" in the response data and
    						    	// defaults to "" if missing.
    						    	orderInfo.setOrderId(JsonUtils.getString((JSONObject)result.getData(), "orderId", ""));
    						    	AccountStore.notifyPay(UCGameSDKStatusCode.SUCCESS,orderInfo);
                            	}else{
                            		errMsg += "失败步骤：下载鉴权成功后,充值步骤。\r\n";
    						        SdkLog.error(TAG,"pay thread","cmcc auth error",errMsg);
    						        notice = "非常抱歉,您的本次充值失败,请您稍后再次尝试（游戏名称："+gameName+",充值"+DateFormatter.formatAmount(amount)+"元）";
                            	}
                            }else{
                            	errMsg += "失败步骤：下载鉴权成功后,登录步骤。\r\n";
						        SdkLog.error(TAG,"pay thread","cmcc auth error",errMsg);
						        notice = "非常抱歉,您的本次充值失败,请您稍后再次尝试（游戏名称："+gameName+",充值"+DateFormatter.formatAmount(amount)+"元）";
                            }
                            // Both branches reset the time to -1 to release the 15-minute repeat
                            // lock; a failed download below does the same and shows the failure notice.
                            SdkPreferences.setCmccDownloadAuthTime(-1L);
                            AppContext.showToast(notice);
				        }else{
				        	errMsg += "出错步骤：下载鉴权出错,出错的具体步骤为：" + downResult + "\r\n";
				        	SdkLog.error(TAG,"pay thread","cmcc auth error",errMsg);
				        	SdkPreferences.setCmccDownloadAuthTime(-1L);
				        	AppContext.showToast(notice);
				        }
					}
				});
				boolean bRepeatSubmit = false;
				long lastCmccAuthDownloadTime = SdkPreferences.getCmccDownloadAuthTime();
				// Same rule as the other path: a stamp of 0 or -1 starts at once. Otherwise the
				// payment starts only when more than 900000 ms have passed, for example 960000 ms,
				// and the stamp is renewed before the thread starts.
				if(lastCmccAuthDownloadTime > 0){
					//充值过程可能存在15分钟;在15分钟内,不允许重复充值(针对未下载密令).
					if(System.currentTimeMillis()-lastCmccAuthDownloadTime > 15*60*1000){
						SdkPreferences.setCmccDownloadAuthTime(System.currentTimeMillis());
						thread.start();
					}else{
						//提示重复
						bRepeatSubmit = true;
					}
				}else{
					//开始充值流程.
					SdkPreferences.setCmccDownloadAuthTime(System.currentTimeMillis());
					thread.start();
				}
				if(bRepeatSubmit){
					result = SdkResponse.failure(SdkResponse.CODE_PAY_FAILED, "充值提交失败。上次充值正在处理中,请不要重复提交。建议您15分钟后再次尝试。");
				}else{
					// The pending reply is returned at once; the final outcome arrives later
					// through the toast and AccountStore.notifyPay.
					result = SdkResponse.success(SdkResponse.CODE_PAY_PENDING, "充值过程可能需要1-2分钟,请您稍候。您可以返回游戏,但暂时不要退出游戏,避免充值失败。\n如充值成功,您将收到短信扣费通知。请以短信扣费结果为准。");
				}
			}else if(queryResult == -1){
				//通过查询接口获取KUL信息后,向服务端换取并登录充值
				GamePayInfo kul = cmccPayUtil.getPayInfo();
				// The device number replaces the KUL's number only when it is non-empty.
				String phoneString = DeviceUtils.getPhoneNumber(context);
				if(phoneString != null && phoneString.length() > 0){
					kul.setPhoneNumber(phoneString);
				}
				kul.setConnectTimeout(30);
				kul.setReadTimeout(30);
				// Unlike the 0 branch, the exchange, login and payment run on the calling thread,
				// so pay() blocks until they finish.
				cmccPayUtil.exchangeKul();
				if(cmccPayUtil.login() == -1){
					result = cmccPayUtil.pay(amount,paymentInfo);
				}else{
					result = SdkResponse.failure(SdkResponse.CODE_PAY_FAILED, "充值失败,请稍候再次尝试");
					String errMsg = "提示信息：充值失败,请稍候再次尝试。\r\n";
					errMsg += "失败步骤：通过查询接口成功获取KUL信息后,登录步骤。\r\n";
					SdkLog.error(TAG,"pay thread","cmcc auth error",errMsg);
				}
				
			}
		}
		return result;
	}
}
