/*
 * Creates fixed-amount WAP payment orders on the server, reports payment outcomes to AccountStore
 * and launches an external payment plugin. createWapOrder builds the request from the amount,
 * SdkContext.sid and the current PaymentInfo, and waits for the response. A successful reply
 * becomes an OrderInfo. The order and the response code go to reportPayResult, which maps the code
 * to a status code for notifyPay.
 */
package cn.uc.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.uc.gamesdk.alipay.AlipayPluginHelper;
import cn.uc.gamesdk.alipay.MspLauncher;
import cn.uc.gamesdk.core.AccountStore;
import cn.uc.gamesdk.core.AppContext;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.UCGameSDKStatusCode;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.net.SdkServerClient;
import cn.uc.gamesdk.protocol.data.ChargeRoundedData;

import org.json.JSONObject;

public class PayNotifier {
    /**
     * Pay way 0 is sent in the request and stored on the resulting OrderInfo, paired with
     * FIXED_AMOUNT_PAY_NAME.
     */
    public static final int FIXED_AMOUNT_TYPE = 0;// 固定金额类型
    public static final String FIXED_AMOUNT_PAY_NAME = "固定金额支付";

    public static SdkResponse createWapOrder(float amount) {
        ChargeRoundedData data = new ChargeRoundedData();
        data.setPayAmount(amount);
        data.setPayWay(FIXED_AMOUNT_TYPE);
        data.setSid(SdkContext.sid);

        PaymentInfo paymentInfo = SdkContext.paymentInfo;
        // Without a stored PaymentInfo, a fresh empty instance supplies grade, role and custom
        // info, so the request is still sent.
        if (paymentInfo == null) {
            paymentInfo = new PaymentInfo(); // 防止空指针异常
        }
        data.setGrade(paymentInfo.getGrade());
        data.setRoleId(paymentInfo.getRoleId());
        data.setRoleName(paymentInfo.getRoleName());
        data.setCallbackInfo(paymentInfo.getCustomInfo());

        SdkResponse response = SdkServerClient.postService(ApiNames.PAY_WAP_CREATE, data);
        int code = response.getCode();
        // orderInfo stays null unless the request succeeds, and in that case it is passed to
        // reportPayResult as null.
        OrderInfo orderInfo = null;
        if (response.isSuccess()) {
            orderInfo = new OrderInfo();
            orderInfo.setOrderAmount(amount);
            JSONObject dataJsonObj = (JSONObject) response.getData();
            // optString gives an empty order id when the key is absent instead of throwing.
            orderInfo.setOrderId(dataJsonObj.optString("orderId"));
            orderInfo.setPayWay(FIXED_AMOUNT_TYPE);
            orderInfo.setPayWayName(FIXED_AMOUNT_PAY_NAME);
        }

        // Each call reports its result once, success or not, before the response is returned to
        // the caller.
        reportPayResult(orderInfo, code);

        return response;
    }

    /**
     * 推送支付结果
     */
    public static void reportPayResult(OrderInfo orderInfo, int code) {
        // Any code other than the three handled below maps to FAIL.
        int statusCode = UCGameSDKStatusCode.FAIL;

        switch (code) {
            case SdkResponse.CODE_SUCCESS:
                statusCode = UCGameSDKStatusCode.SUCCESS;
                // On success the pay way and its name are copied into pay type and pay type name,
                // so both pairs match; for a WAP order that is 0 and FIXED_AMOUNT_PAY_NAME.
                orderInfo.setPayType(orderInfo.getPayWay());
                orderInfo.setPayTypeName(orderInfo.getPayWayName());
                break;
            case SdkResponse.CODE_NOT_INITIALIZED:
                statusCode = UCGameSDKStatusCode.NO_INIT;
                break;
            case SdkResponse.CODE_LOGIN_REQUIRED:
                statusCode = UCGameSDKStatusCode.NO_LOGIN;
                break;
            default:
                break;
        }

        AccountStore.notifyPay(statusCode, orderInfo);
    }

    /**
     * 调用插件支付
     * 
     * @param payInfo 支付参数
     */
    public static void callAlipayPlugin(Context ctx, String payInfo, Handler callbackHandler) {
        AlipayPluginHelper mspHelper = new AlipayPluginHelper(ctx);
        boolean pluginReady = mspHelper.ensureAlipayPlugin();

        if (!pluginReady) {
            // If the plugin cannot be made ready, the handler gets an empty message with what set
            // to -1 and nothing is launched.
            callbackHandler.sendEmptyMessage(-1);
        } else {
            try {
                MspLauncher msp = new MspLauncher();
                // ctx must be an Activity; the cast is inside the try, so any other Context ends
                // in the error toast, as does any launch exception. A false return from launch
                // shows no toast and records no stat.
                boolean bRet = msp.launch(payInfo, callbackHandler, 1, (Activity) ctx);
                if (bRet) {
                    AppContext.showToast("正在打开支付宝安全插件");
                    SdkLog.statInstant("aliCallPlugin", "S", "");
                }
            } catch (Exception e) {
                AppContext.showToast("支付宝安全插件异常");
            }
        }
    }
}
