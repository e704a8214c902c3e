/*
 * Serializes the pay type for a charge-channel request under the key ptype. It sends an empty
 * string when no type was set; a JSON error is logged and the object built so far is returned.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONObject;

public class ChargeChannelData implements JsonSerializable {

    private static final String TAG = "ChargeChannelData";

    private String payType;

    public void setPayType(String ptype) {
        this.payType = ptype;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (payType != null) {
                jsonObject.put("ptype", payType);
            } else {
                jsonObject.put("ptype", "");
            }
        } catch (Exception e) {
            SdkLog.error(TAG, "toJsonObject", "", null, e);
        }
        return jsonObject;
    }

}
