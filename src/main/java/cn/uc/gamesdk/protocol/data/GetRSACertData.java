/*
 * Builds a request for certificate information from a session id, a domain and a version string.
 * Only sid falls back to an empty string. domain and ver are put directly, so a null value leaves
 * that key out of the object, because put with null removes the key. Errors are logged and the
 * partial object returned.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONObject;

/**
 * 获取rsa证书信息协议
 *
 */
public class GetRSACertData implements JsonSerializable {

    private static final String TAG = "GetRSACertData";
    private String sid;
    private String domain;
    private String ver;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setVer(String ver) {
        this.ver = ver;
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
            jsonObject.put("domain", domain);
            jsonObject.put("ver", ver);

        } catch (Exception e) {
            SdkLog.error(TAG, "toJsonObject", "", null, e);
        }
        return jsonObject;
    }

}
