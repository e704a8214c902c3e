/*
 * Builds the JSON request body for a password change from a session id and the old and new
 * passwords, which the setters must supply before toJsonObject is called. Any field left unset is
 * sent as an empty string rather than left out, and the old password goes under the key password.
 * A JSON error is logged and the partly built object returned.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONObject;

public class ChangePasswordData implements JsonSerializable {

    private static final String TAG = "ChangePasswordData";

    private String sid;
    private String oldPassword;
    private String newPassword;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jObject = new JSONObject();

        try {
            if (sid != null) {
                jObject.put("sid", sid);
            } else {
                jObject.put("sid", "");
            }
            if (oldPassword != null) {
                jObject.put("password", oldPassword);
            } else {
                jObject.put("password", "");
            }
            if (newPassword != null) {
                jObject.put("newPassword", newPassword);
            } else {
                jObject.put("newPassword", "");
            }
        } catch (Exception e) {
            SdkLog.error(TAG, "toJsonObject", "", null, e);
        }
        return jObject;
    }

}
