/*
 * Serializes a single pay-way number under the lowercase key payway; the value is 0 when setPayWay
 * was never called. Any exception from put is logged and the object returned.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONObject;

public class ChargeChannelDetailData implements JsonSerializable {
    private static final String TAG = "ChargeChannelDetailData";

    private int payWay;

    public void setPayWay(int payway) {
        this.payWay = payway;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("payway", payWay);

        } catch (Exception e) {
            SdkLog.error(TAG, "toJsonObject", "", null, e);
        }
        return jObject;
    }

}
