/*
 * Builds the request body that pairs a sid with an alpha code. Either value left unset goes out as
 * an empty string, so both keys are always present.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONObject;

/**
 * 验证 alpha 码
 */
public class VerifyCodeData implements JsonSerializable {

    private static final String TAG = "VerifyCodeData";

    private String sid;
    private String alphaCode;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setAlphaCode(String alphaCode) {
        this.alphaCode = alphaCode;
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
            if (alphaCode != null) {
                jsonObject.put("alphaCode", alphaCode);
            } else {
                jsonObject.put("alphaCode", "");
            }
        } catch (Exception e) {
            // A failed put is logged, and whatever was added before it is still returned.
            SdkLog.error(TAG, "toJsonObject", "", null, e);
        }
        return jsonObject;
    }

}
