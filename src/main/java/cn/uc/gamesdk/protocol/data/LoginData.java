/*
 * Builds the JSON body for a name-and-password login. The name and password go under the keys name
 * and password, each replaced by an empty string when unset, so both keys are always present if no
 * exception occurs. A JSON error is logged with a message and the partly built object returned.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONObject;

public class LoginData implements JsonSerializable {

    private static final String TAG = "LoginData";

    private String name;
    private String password;

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jObject = new JSONObject();

        try {
            if (name != null) {
                jObject.put("name", name);
            } else {
                jObject.put("name", "");
            }
            if (password != null) {
                jObject.put("password", password);
            } else {
                jObject.put("password", "");
            }
        } catch (Exception e) {
            SdkLog.error(TAG, "toJsonObject", "json exception",
                    "生成JSON对象出错", e);
        }

        return jObject;
    }

}
