/*
 * Asks the SDK server, through postAsync with a listener, whether the current session's user is a
 * member, and for that membership's details. Each outcome goes to AccountStore. Both requests send
 * only SdkContext.sid. A successful reply also carries a new sid and timeout, which go to
 * AccountApi.scheduleSidRefresh before the answer itself is read. Failure replies become status
 * codes through toStatusCode, with a fallback code chosen per call.
 */
package cn.uc.gamesdk.api;

import android.content.Context;

import cn.uc.gamesdk.UCGameSDKStatusCode;
import cn.uc.gamesdk.core.AccountStore;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.info.VipInfo;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.ParamKeys;
import cn.uc.gamesdk.net.SdkListener;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.net.SdkServerClient;
import cn.uc.gamesdk.protocol.data.GetVipInfoData;
import cn.uc.gamesdk.protocol.data.IsVipData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员控制器
 */
public class VipCtrl {
    private static final String LOG_TAG = "VipCtrl";

    /**
     * 查询当前用户是否是UC会员
     */
    public static void checkVip(Context ctx) {
        IsVipData data = new IsVipData();
        data.setSid(SdkContext.sid);

        SdkServerClient.postAsync(ApiNames.UCID_IS_VIP, data, new SdkListener() {
            @Override
            public void onResponse(SdkResponse response) {
                // On success the data is read as a JSONObject. On any other reply the mapped
                // failure code is sent with isVip false.
                if (response.isSuccess()) {
                    JSONObject dataJsonObj = (JSONObject) response.getData();
                    try {
                        String sid = dataJsonObj.getString(ParamKeys.SID);
                        int timeout = dataJsonObj.getInt(ParamKeys.TIMEOUT);
                        // The refresh is scheduled before the status is read. A reply with sid and
                        // timeout but no status therefore still renews the session, even though
                        // the caller then gets VIP_FAIL.
                        AccountApi.scheduleSidRefresh(sid, timeout);

                        // Only a status of exactly 1 counts as a member; 0, 2 or any other number
                        // gives false with SUCCESS.
                        boolean isVip = dataJsonObj.getInt(ParamKeys.STATUS) == 1;
                        AccountStore.notifyIsVip(UCGameSDKStatusCode.SUCCESS, isVip);
                    } catch (JSONException e) {
                        // A missing sid, timeout or status ends up here and is reported as
                        // VIP_FAIL with false.
                        e.printStackTrace();
                        SdkLog.error(LOG_TAG, "isUCVip", "json exception", "Json数据解析失败");
                        AccountStore.notifyIsVip(UCGameSDKStatusCode.VIP_FAIL, false);
                    }
                } else {
                    AccountStore.notifyIsVip(toStatusCode(response.getCode(), UCGameSDKStatusCode.VIP_FAIL), false);
                }
            }
        });
    }

    /**
     * 获取当前用户的UC会员信息
     */
    public static void loadVipInfo(Context ctx) {
        GetVipInfoData data = new GetVipInfoData();
        data.setSid(SdkContext.sid);

        SdkServerClient.postAsync(ApiNames.UCID_VIP_INFO, data, new SdkListener() {
            @Override
            public void onResponse(SdkResponse response) {
                if (response.isSuccess()) {
                    JSONObject dataJsonObj = (JSONObject) response.getData();
                    try {
                        // As in checkVip, sid and timeout are required, and the refresh is
                        // scheduled before the VipInfo is built.
                        String sid = dataJsonObj.getString(ParamKeys.SID);
                        int timeout = dataJsonObj.getInt(ParamKeys.TIMEOUT);
                        AccountApi.scheduleSidRefresh(sid, timeout);

                        VipInfo vipInfo = new VipInfo();
                        // status is required, because getInt throws when it is absent. grade,
                        // validFrom and validTo use opt reads, which fall back to 0 and an empty
                        // string.
                        vipInfo.setStatus(dataJsonObj.getInt(ParamKeys.STATUS));
                        vipInfo.setGrade(dataJsonObj.optInt(ParamKeys.GRADE));
                        vipInfo.setValidFrom(dataJsonObj.optString(ParamKeys.VALID_FROM));
                        vipInfo.setValidTo(dataJsonObj.optString(ParamKeys.VALID_TO));
                        AccountStore.notifyVipInfo(UCGameSDKStatusCode.SUCCESS, vipInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SdkLog.error(LOG_TAG, "getUCVipInfo", "json exception", "Json数据解析失败");
                        AccountStore.notifyVipInfo(UCGameSDKStatusCode.VIPINFO_FAIL, null);
                    }
                } else {
                    // This failure path reports a null VipInfo, so a listener must handle null on
                    // any code other than SUCCESS.
                    AccountStore.notifyVipInfo(toStatusCode(response.getCode(), UCGameSDKStatusCode.VIPINFO_FAIL), null);
                }
            }
        });
    }

    /**
     * 把服务端响应码转为回调状态码，其他失败给出 failCode
     */
    private static int toStatusCode(int code, int failCode) {
        // Example: CODE_NO_NETWORK maps to NO_NETWORK for both callers. Any code not listed
        // becomes the caller's failCode, either VIP_FAIL or VIPINFO_FAIL.
        switch (code) {
        case SdkResponse.CODE_NOT_INITIALIZED:
            return UCGameSDKStatusCode.NO_INIT;
        case SdkResponse.CODE_NO_NETWORK:
            return UCGameSDKStatusCode.NO_NETWORK;
        case SdkResponse.CODE_LOGIN_REQUIRED:
            return UCGameSDKStatusCode.NO_LOGIN;
        default:
            return failCode;
        }
    }
}
