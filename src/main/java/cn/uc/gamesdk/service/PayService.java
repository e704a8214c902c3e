/*
 * Handles payment actions from the JavaScript bridge: it reports the current payment details,
 * relays order results to PayNotifier, closes the host and starts the cmccPay, cmccGamePay or
 * alixPay flows. Payment details and carrier settings come from static SdkContext fields. isSynch
 * reports only the three payment-starting actions as asynchronous. alixPay returns a kept
 * NO_RESULT at once and later pushes the outcome to JavaScript from a Handler built on the UI
 * thread, matched by callbackId.
 */
package cn.uc.gamesdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.uc.gamesdk.account.GamePayInfo;
import cn.uc.gamesdk.bridge.JsResult;
import cn.uc.gamesdk.bridge.JsService;
import cn.uc.gamesdk.api.CmccGamePayCtrl;
import cn.uc.gamesdk.api.CmccPayCtrl;
import cn.uc.gamesdk.api.PayNotifier;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.parser.JsonParser;
import cn.uc.gamesdk.util.DateFormatter;
import cn.uc.gamesdk.util.DeviceUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付服务类
 */
public class PayService extends JsService {

    /**
     * service名称
     */
    public static final String SERVICE_NAME = "PayService";

    /**
     * 获取支付信息方法名
     */
    private static final String METHOD_GET_PAYMENT_INFO = "getPaymentInfo";

    /**
     * 支付完成通知cp方法名
     */
    private static final String METHOD_PAY_NOTIFY_CP = "payNotifyCp";

    /**
     * 移动基地支付方法名
     */
    private static final String METHOD_CMCC_PAY = "cmccPay";

    /**
     * 关闭sdk窗口方法名
     */
    private static final String METHOD_EXIT_SDK= "exitSdk";

    /**
     * 支付宝安全支付方法名
     */
    private static final String METHOD_ALIX_PAY = "alixPay";

    /**
     * Action name of the newer carrier payment, handled by cmccGamePay.
     */
    private static final String METHOD_CMCC_GAME_PAY = "cmccGamePay";


    /**
     * Every action other than the three payment starts, including unknown names, is reported as
     * synchronous.
     */
    @Override
    public boolean isSynch(String action) {
        if (METHOD_CMCC_PAY.equals(action) || METHOD_CMCC_GAME_PAY.equals(action) || METHOD_ALIX_PAY.equals(action)) {
            return false;
        }
        return true;
    }

    /**
     * Returns null for an unrecognised action.
     */
    @Override
    public JsResult execute(String action, JSONObject paramObj,String callbackId) {

        if (METHOD_GET_PAYMENT_INFO.equals(action))
            return getPaymentInfo();
        if (METHOD_PAY_NOTIFY_CP.equals(action))
            return payNotifyCp(paramObj);
        if (METHOD_EXIT_SDK.equals(action))
            return exitSdk();
        if (METHOD_CMCC_GAME_PAY.equals(action))
            return cmccGamePay(paramObj);//新移动计费
        if (METHOD_CMCC_PAY.equals(action))
            return cmccPay(paramObj);//旧移动计费
        if (METHOD_ALIX_PAY.equals(action))
            return alixPay(paramObj, callbackId);//支付宝安全支付

        return null;
    }

    /**
     * 获取支付信息
     */
    public JsResult getPaymentInfo() {
        PaymentInfo paymentInfo = SdkContext.paymentInfo;
        // With no payment set up, a fresh PaymentInfo supplies its default values instead of
        // failing.
        if (paymentInfo == null) {
            paymentInfo = new PaymentInfo();
        }
        JSONObject retObj = new JSONObject();
        try {
            retObj.put("roleId", paymentInfo.getRoleId());
            retObj.put("roleName", paymentInfo.getRoleName());
            retObj.put("grade", paymentInfo.getGrade());
            retObj.put("callbackInfo", paymentInfo.getCustomInfo());
            // callbackUrl is always sent as an empty string.
            retObj.put("callbackUrl", "");
            retObj.put("allowContinuousPay",  paymentInfo.isAllowContinuousPay());//是否支持连续充值
            // US symbols keep '.' as the decimal separator, so parseDouble accepts the text in any
            // locale; with "#.00", 6 becomes "6.00" and then 6.0, 9.999 becomes "10.00" and then
            // 10.0, and 0.5 becomes ".50" and then 0.5.
            DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
            retObj.put("amount", Double.parseDouble(df.format(paymentInfo.getAmount())));
        } catch (JSONException e) {
            SdkLog.error(SERVICE_NAME, METHOD_GET_PAYMENT_INFO, "json exception", "", e);
            return ServiceResultConverter.toErrorResult(METHOD_GET_PAYMENT_INFO,e);
        }
        return ServiceResultConverter.toWrapSuccessResult(retObj);
    }

    /**
     * 支付完成通知cp
     * @param paramObj
     *            js传来的订单信息
     */
    public JsResult payNotifyCp(JSONObject paramObj) {
        //从js里面获取订单的信息
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderId(paramObj.optString("orderId"));
        // optDouble returns NaN when orderAmount is absent, so the order then carries a NaN float.
        orderInfo.setOrderAmount((float) paramObj.optDouble("orderAmount"));
        orderInfo.setPayWay(paramObj.optInt("payWay"));
        orderInfo.setPayWayName(paramObj.optString("payWayName"));

        // An absent code counts as 1, while loginNotifyCp treats an absent code as 0.
        int code = paramObj.optInt("code",1);
        PayNotifier.reportPayResult(orderInfo, code);
        return ServiceResultConverter.toWrapSuccessResult(null);
    }

    /**
     * 旧移动计费
     */
    public JsResult cmccPay(JSONObject paramObj) {

        // A missing payAmount becomes 0; the control object is built from the static SdkContext
        // payment and config values, and pay() runs within this call.
        int payAmount = paramObj.optInt("payAmount");
        CmccPayCtrl cmccPay = new CmccPayCtrl(SdkContext.appContext ,payAmount,SdkContext.paymentInfo,SdkContext.cmccPayConfig);
        SdkResponse response = cmccPay.pay();
        return ServiceResultConverter.toSuccessResult(response.toJsonObject());
    }

    private JsResult exitSdk() {
        ctx.finish();
        return ServiceResultConverter.toWrapSuccessResult(null);
    }

    /**
     * 新移动计费
     */
    public JsResult cmccGamePay(JSONObject paramObj) {

        String token = paramObj.optString("token");
        int type = paramObj.optInt("type");
        String downUrl = paramObj.optString("downUrl");
        String referUrl = paramObj.optString("referUrl");
        // Turns HTML-escaped ampersands back into plain ones, so "a?x=1&amp;y=2" becomes
        // "a?x=1&y=2".
        String loginUrl = paramObj.optString("loginUrl").replace("&amp;", "&");
        int delayDown = paramObj.optInt("delayDown");
        int delayLogin = paramObj.optInt("delayLogin");
        String ua = paramObj.optString("ua");
        String payKey = paramObj.optString("payKey");
        String payUrl = paramObj.optString("payUrl");
        String ver = paramObj.optString("ver");
        // The order id is read from the "tradeId" key.
        String orderId = paramObj.optString("tradeId");
        int orderAmount = paramObj.optInt("orderAmount");

        GamePayInfo kulInfo = new GamePayInfo();
        kulInfo.setDelayDown(delayDown);
        kulInfo.setLoginDelay(delayLogin);
        kulInfo.setLoginUrl(loginUrl);
        kulInfo.setDownUrl(downUrl);
        kulInfo.setReferUrl(referUrl);
        kulInfo.setUa(ua);
        kulInfo.setPayKey(payKey);

        Context context = ctx.getContext();
        kulInfo.setDeviceId(DeviceUtils.getDeviceId (context));
        String mobileNum = DeviceUtils.getPhoneNumber(context);
        kulInfo.setPhoneNumber(mobileNum);
        //如果检测不到手机号，就采取新的逻辑；如果检测到了手机号，就采取旧的逻辑。
        if(DateFormatter.isBlank(mobileNum)){
            // The type sent by JavaScript is overridden with 1 only when no phone number is found;
            // otherwise it is kept.
            type = 1;
        }

        // The bridge's current domain is handed to the controller together with the order data.
        String domain = ctx.getCurrentDomain();

        CmccGamePayCtrl gpCtrl = new CmccGamePayCtrl(kulInfo, token, payUrl,ver,type,orderAmount,orderId,domain);
        SdkResponse response = gpCtrl.pay();
        return ServiceResultConverter.toSuccessResult(response.toJsonObject());
    }
    
    //支付宝安全支付
    private JsResult alixPay(JSONObject paramObj, final String callbackId) {
    	// Passing null as the fallback keeps an absent payInfo as null rather than an empty
    	// string.
    	final String payInfo = paramObj.optString("payInfo", null);    	
    	// Kept in a local because inside the anonymous Runnable and Handler, this refers to those
    	// objects.
    	final PayService service = this;
    	
    	this.ctx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The no-argument Handler binds to the looper of the thread that creates it, which
				// is the UI thread because this runs inside runOnUiThread.
				Handler callbackHandler = new Handler() {
					public void handleMessage(Message msg) {
						try{
							String alixPayResultStr = (String) msg.obj;
							SdkLog.debug(SERVICE_NAME, METHOD_ALIX_PAY, "in callbackHandler 支付宝插件回调结果=" + alixPayResultStr);
							
							JSONObject resultJson;
							
							// what 1 carries the plugin's result string and -1 means the plugin is
							// not installed; other values send nothing to JavaScript.
							switch (msg.what) {
							case 1:
								if (alixPayResultStr != null) {
									try{
										// Splits the result text on ";" into JSON and keeps the
										// unparsed text under rawResult unless the parser already
										// set that key.
										resultJson = JsonParser.parse(alixPayResultStr, ";");
										if(resultJson != null && !resultJson.has("rawResult")){
											resultJson.put("rawResult", alixPayResultStr);
										}									
										// Reuses the callbackId kept open by the NO_RESULT result,
										// so JavaScript gets the answer in the original call's
										// callback.
										service.ctx.sendJavascript(ServiceResultConverter.toWrapSuccessResult(resultJson).toCallbackString(callbackId));
										
									}catch (Exception e) {
										e.printStackTrace();
									}
								}		
								break;
							case -1:
								SdkResponse alixNotInstallResponse = SdkResponse.failure(
										SdkResponse.CODE_ALIPAY_NOT_INSTALLED, "支付宝插件需要安装");
								// A failure response coded CODE_ALIPAY_NOT_INSTALLED is returned
								// through the same callback.
								service.ctx.sendJavascript(ServiceResultConverter.toSuccessResult(alixNotInstallResponse.toJsonObject()).toCallbackString(callbackId));
								break;
							}
							super.handleMessage(msg);
							
						}catch(Exception e){
							// Failures inside the handler are only logged; if one happens before
							// sendJavascript, JavaScript gets no callback for that message.
							SdkLog.error(SERVICE_NAME, METHOD_ALIX_PAY, "SDK INNER API call error",
									"支付宝插件异常");
						}
					}
				};
				
				PayNotifier.callAlipayPlugin(service.ctx.getContext(), payInfo, callbackHandler);
			}
		});

        // NO_RESULT with keepCallback set tells the bridge to keep callbackId open for the later
        // sendJavascript call.
        JsResult result = new JsResult(JsResult.Status.NO_RESULT);
        result.setKeepCallback(true);

		return result;    	
    }


}
