/*
 * Carries the fields of a payment request: amount, payer id, pay and login keys, optional phone,
 * callback info and role details. toJsonObject writes them into one JSON object. String fields
 * never set are sent as empty strings, and the amount as a number, 0 if unset. Any JSON error is
 * logged and the object built so far is returned.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONObject;

public class CmccPayData implements JsonSerializable {

    private static final String TAG = "CmccPayData";

    private String sid;
    private float payAmount;
    private String payUserId;
    private String payKey;
    private String loginKey;
    private String phone;
    private String callbackInfo;
    private String roleId;
    private String roleName;
    private String grade;

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * 支付的金额
     * @param payAmount
     */
    public void setPayAmount(float payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * 支付的用户ID
     * @param payUserId
     */
    public void setPayUserId(String payUserId) {
        this.payUserId = payUserId;
    }

    /**
     * 计费密钥
     * @param payKey
     */
    public void setPayKey(String payKey) {
        this.payKey = payKey;
    }

    /**
     * 编码串
     * @param loginKey
     */
    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    /**
     * (可选)认证的手机号
     * @param phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 游戏反馈回调时附加的信息
     * @param callbackInfo
     */
    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    /**
     * 当前用户在游戏内的角色ID
     * @param roleId
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * 当前用户在游戏内的角色名
     * @param roleName
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * 当前用户在游戏内的等级
     * @param grade
     */
    public void setGrade(String grade) {
        this.grade = grade;
    }

    @Override
    public JSONObject toJsonObject() {

        JSONObject jb = new JSONObject();
        try {
            if (sid != null) {
                jb.put("sid", sid);
            } else {
                jb.put("sid", "");
            }
            // Widened from float to double, so 0.1f is written as 0.10000000149011612. A NaN or
            // infinite amount throws JSONException, and every key after it is then missing.
            jb.put("payAmount", payAmount);

            if (payUserId != null) {
                jb.put("payKey", payKey);
            } else {
                jb.put("payKey", "");
            }

            if (payKey != null) {
                jb.put("payKey", payKey);
            } else {
                jb.put("payKey", "");
            }

            if (loginKey != null) {
                jb.put("loginKey", loginKey);
            } else {
                jb.put("loginKey", "");
            }

            // The phone is optional per its setter. When absent, an empty string is sent rather
            // than omitting the key.
            if (phone != null) {
                jb.put("phone", phone);
            } else {
                jb.put("phone", "");
            }

            // payUserId is written under its own key here, or as an empty string when unset.
            if (payUserId != null) {
                jb.put("payUserId", payUserId);
            } else {
                jb.put("payUserId", "");
            }

            if (callbackInfo != null) {
                jb.put("callbackInfo", callbackInfo);
            } else {
                jb.put("callbackInfo", "");
            }
            if (roleId != null) {
                jb.put("roleId", roleId);
            } else {
                jb.put("roleId", "");
            }
            if (roleName != null) {
                jb.put("roleName", roleName);
            } else {
                jb.put("roleName", "");
            }
            if (grade != null) {
                jb.put("grade", grade);
            } else {
                jb.put("grade", "");
            }
        } catch (Exception e) {
            SdkLog.error(TAG, "toJsonObject", "json exception",
                    "生成JSON对象出错", e);
        }

        return jb;
    }
}
