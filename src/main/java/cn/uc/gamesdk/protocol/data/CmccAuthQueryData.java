/*
 * Serializes the session id and phone number for an authentication query. Each becomes an empty
 * string when unset, so both keys are always present if no exception occurs. A JSON error is
 * logged with a message and the object built so far is returned.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONObject;

/*************
*
 *  Description : cmcc 认证查询接口
 **************/
public class CmccAuthQueryData implements JsonSerializable {

    private static final String TAG = "CmccAuthQueryData";

    private String sid;
    private String phone;

    @Override
    public JSONObject toJsonObject() {
        JSONObject jb = new JSONObject();
        try {
            if (sid != null) {
                jb.put("sid", sid);
            } else {
                jb.put("sid", "");
            }
            if (phone != null) {
                jb.put("phone", phone);
            } else {
                jb.put("phone", "");
            }
        } catch (Exception e) {
            SdkLog.error(TAG, "toJsonObject", "json exception",
                    "生成JSON对象出错", e);
        }

        return jb;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    
}
