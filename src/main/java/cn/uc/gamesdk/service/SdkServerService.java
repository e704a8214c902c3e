/*
 * Forwards a generic request from JavaScript to the server: the caller's data object gets the
 * current SdkContext.sid added, is posted as JSON through SdkServerClient, and the whole response
 * goes back unchanged. When a successful response's data is a JSON object with a non-empty sid,
 * that sid and its timeout go to AccountApi.scheduleSidRefresh. Every action is reported as
 * asynchronous.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.bridge.JsResult;
import cn.uc.gamesdk.bridge.JsService;
import cn.uc.gamesdk.api.AccountApi;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.net.SdkServerClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来调用服务端的Service类
 *
 */
public class SdkServerService extends JsService {

    /** service类名 */
    public static final String CLASS_NAME = "SdkServerService";

    /** 调用服务端接口 */
    public static final String METHOD_CALL_SDK_SERVER = "callSdkServer";

    /**
     * Only callSdkServer is handled; any other action returns null.
     */
    @Override
    public JsResult execute(String action, JSONObject paramObj,String callbackId) {
        JsResult result = null;
        if (action.equals(METHOD_CALL_SDK_SERVER)) {
            result = callSdkServer(paramObj, callbackId);
        }
        return result;
    }

    @Override
    public boolean isSynch(String action) {
        return false;
    }

    /**
     * 调用服务端
     */
    public JsResult callSdkServer(JSONObject paramObj,String callbackId) {
        try {
            // url stays null when absent, and service becomes an empty string.
            String url = paramObj.optString("url",null);
            String service = paramObj.optString("service");
            JSONObject paramDataObj = paramObj.optJSONObject("data");
            // Without a data object the request is still sent, carrying only the sid.
            if (paramDataObj == null) {
                paramDataObj = new JSONObject();
                SdkLog.warn(CLASS_NAME, "callSdkServer", "paramObj 没有data传递");
            }
            // Writes over any sid the caller supplied, so {"a":1} is sent as {"a":1,"sid":<current
            // sid>}.
            paramDataObj.put("sid", SdkContext.sid);
            SdkResponse response = SdkServerClient.postJson(url,service, paramDataObj.toString());
            if (response.isSuccess()) {
                Object data = response.getData();
                // Only object-shaped data is checked for a new sid; other data types skip the
                // refresh.
                if(data instanceof JSONObject){
                    JSONObject dataJsonObj = (JSONObject)response.getData();
                    String sid = dataJsonObj.optString("sid");
                    int timeout = dataJsonObj.optInt("timeout");
                    // optString never returns null, so the empty-string test is what skips
                    // responses without a sid; a missing timeout is passed as 0.
                    if (sid != null && !"".equals(sid)) {
                        AccountApi.scheduleSidRefresh(sid,timeout);
                    }
                }

            }
            // Successful and failed responses alike are returned as their own JSON, without the
            // envelope.
            return ServiceResultConverter.toSuccessResult(response.toJsonObject());
        } catch (JSONException e) {
            SdkLog.error(CLASS_NAME, "callSdkServer", "json exception", "json解析异常");
            return ServiceResultConverter.toErrorResult("callSdkServer",e);
        }
    }
}
