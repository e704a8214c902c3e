/*
 * Builds the system config request body, which holds only the debug flag; debug stays false when
 * setDebug is never called.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONObject;

/**
 * 系统配置接口
 */
public class SystemConfigData implements JsonSerializable {

    private static final String TAG = "SystemConfigData";

    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("debug", debug);
        } catch (Exception e) {
            // A failed put is logged, and the empty object is returned instead of an exception.
            SdkLog.error(TAG, "toJsonObject", "", null, e);
        }
        return jsonObject;
    }

}
