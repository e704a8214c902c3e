/*
 * Serializes only the session id for a VIP-level query, sending an empty string when it is unset.
 * A JSON error is logged and the object returned as built so far.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONObject;

/**
 * 查询用户VIP等级信息接口
 */
public class GetVipInfoData implements JsonSerializable {

    private static final String TAG = "GetVipInfoData";

    private String sid;

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            if (sid != null) {
                jsonObject.put("sid", sid);
            } else {
                jsonObject.put("sid", "");
            }

        } catch (Exception e) {
            SdkLog.error(TAG, "toJsonObject", "", null, e);
        }
        return jsonObject;
    }

}
