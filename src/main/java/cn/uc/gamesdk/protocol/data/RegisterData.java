/*
 * Collects registration fields through setters and serializes them into a JSONObject for the
 * register request. All five keys are always written, and any field left unset goes out as an
 * empty string, so the body keeps a fixed shape. A JSON error is logged, and the object built so
 * far is returned.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONObject;

/**
 * 注册接口
 */
public class RegisterData implements JsonSerializable {

    private static final String TAG = "RegisterData";

    private String email;
    private String mobile;
    private String name;
    private String nickName;
    /**
     * The only field that can be read back, through getPassword.
     */
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jObject = new JSONObject();

        try {
            if (email != null) {
                jObject.put("email", email);
            } else {
                jObject.put("email", "");
            }
            if (mobile != null) {
                // The key on the wire is "mobi", not "mobile".
                jObject.put("mobi", mobile);
            } else {
                jObject.put("mobi", "");
            }
            if (name != null) {
                jObject.put("name", name);
            } else {
                jObject.put("name", "");
            }
            if (nickName != null) {
                jObject.put("nickName", nickName);
            } else {
                jObject.put("nickName", "");
            }
            if (password != null) {
                jObject.put("password", password);
            } else {
                jObject.put("password", "");
            }
        } catch (Exception e) {
            // If a put fails, the keys after it are skipped and the partial object is still
            // returned.
            SdkLog.error(TAG, "toJsonObject", "json exception",
                    "生成JSON对象出错", e);
        }

        return jObject;
    }

}
