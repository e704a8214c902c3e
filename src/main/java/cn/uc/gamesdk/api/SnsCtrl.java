/*
 * Requests one page of the user's friend list asynchronously and reports it through
 * AccountStore.notifyFriendList. The request carries page index, page size, type and the current
 * sid. The listener turns a successful reply into a UCFriendList of ids and a total count. Each
 * failure code or parse error is mapped to a status code and reported with a null list.
 */
package cn.uc.gamesdk.api;

import android.content.Context;

import cn.uc.gamesdk.core.AccountStore;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.info.UCFriendInfo;
import cn.uc.gamesdk.info.UCFriendList;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.SdkListener;
import cn.uc.gamesdk.UCGameSDKStatusCode;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.net.SdkServerClient;
import cn.uc.gamesdk.protocol.data.UCZoneFriendData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交友控制器
 */
public class SnsCtrl {
    public static final String LOG_TAG = "SnsCtrl";

    /**
     * 获取好友列表
     */
    public static void loadFriendList(Context ctx, int pageIndex, int pageSize, int type) {
        UCZoneFriendData data = new UCZoneFriendData();
        data.setPageIndex(pageIndex);
        data.setPageSize(pageSize);
        data.setType(type);
        data.setSid(SdkContext.sid);

        // The call returns at once and the outcome arrives later in onResponse, so callers get
        // results only through notifyFriendList.
        SdkServerClient.postAsync(ApiNames.UCID_GET_FRIENDS, data, new SdkListener() {
    	@Override
            public void onResponse(SdkResponse response) {
                if (response.isSuccess()) {
                    JSONObject dataJsonObj = (JSONObject) response.getData();
                    try {
                        // sid and timeout are passed to AccountApi.scheduleSidRefresh before the
                        // friends are parsed, so the refresh is scheduled even if a later key is
                        // missing.
                        String sid = dataJsonObj.getString("sid");
                        int timeout = dataJsonObj.getInt("timeout");
                        AccountApi.scheduleSidRefresh(sid, timeout);

                        ArrayList<UCFriendInfo> entityList = new ArrayList<UCFriendInfo>();
                        // ucid holds plain integers, and each becomes a UCFriendInfo with only its
                        // ucid set; an empty array gives an empty list.
                        JSONArray friendsJsonArr = dataJsonObj.getJSONArray("ucid");
                        int len = friendsJsonArr.length();
                        for (int i = 0; i < len; ++i) {
                            // UCID
                            int ucid = friendsJsonArr.getInt(i);

                            UCFriendInfo ucFriendInfo = new UCFriendInfo();
                            ucFriendInfo.setUcid(ucid);
                            entityList.add(ucFriendInfo);
                        }

                        // totalCount is read from the reply, not counted from the list, so with
                        // paging it need not equal the list size.
                        int totalCount = dataJsonObj.getInt("totalCount");

                        UCFriendList ucFriendList = new UCFriendList();
                        ucFriendList.setEntityList(entityList);
                        ucFriendList.setTotalCount(totalCount);
                        // The status is ResponseConstants.STATE_SUCCESS, which is 0.
                        ucFriendList.setStatus(ResponseConstants.STATE_SUCCESS);

                        AccountStore.notifyFriendList(UCGameSDKStatusCode.SUCCESS, ucFriendList);
                    } catch (JSONException e) {
                    	// Any missing or mistyped key lands here and is reported as GETFRINDS_FAIL
                    	// with a null list, even when the sid refresh was already scheduled.
                    	e.printStackTrace();
                        SdkLog.error(LOG_TAG, "getUCZoneFriendList", "json exception", "Json数据解析失败");
                        AccountStore.notifyFriendList(UCGameSDKStatusCode.GETFRINDS_FAIL, null);
                    }
                } else {
                    // Only three codes get their own status; every other failure code maps to
                    // GETFRINDS_FAIL.
                    switch (response.getCode()) {
                    case SdkResponse.CODE_NOT_INITIALIZED:
                        AccountStore.notifyFriendList(UCGameSDKStatusCode.NO_INIT, null);
                        break;
                    case SdkResponse.CODE_NO_NETWORK:
                        AccountStore.notifyFriendList(UCGameSDKStatusCode.NO_NETWORK, null);
                        break;
                    case SdkResponse.CODE_LOGIN_REQUIRED:
                        AccountStore.notifyFriendList(UCGameSDKStatusCode.NO_LOGIN, null);
                        break;
                    default:
                        AccountStore.notifyFriendList(UCGameSDKStatusCode.GETFRINDS_FAIL, null);
                        break;
                    }
                }
            }
        });
    }
}
