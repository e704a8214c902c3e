/*
 * Collects the fields of a charge request through setters and writes them to JSON in toJsonObject.
 * String fields left unset are sent as empty strings, and payWay and payAmount as numbers, 0 if
 * unset. Because the puts run in order inside one try block, a failure on one logs the error and
 * returns an object holding only the keys written before it.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONObject;

public class ChargeData implements JsonSerializable {

    private static final String TAG = "ChargeData";

    private String sid;
    private int payWay;
    private float payAmount;
    private String callbackInfo;
    private String cardNo;
    private String cardPassword;
    private String callbackUrl;
    private String roleId;
    private String roleName;
    private String grade;

    @Override
    public JSONObject toJsonObject() {
        JSONObject jObject = new JSONObject();

        try {
            if (sid != null) {
                jObject.put("sid", sid);
            } else {
                jObject.put("sid", "");
            }

            jObject.put("payWay", payWay);
            // payAmount is widened from float to double, so 0.1f is written as
            // 0.10000000149011612. A NaN or infinite amount makes put throw JSONException, which
            // the catch logs, and the later keys are then missing.
            jObject.put("payAmount", payAmount);

            if (callbackInfo != null) {
                jObject.put("callbackInfo", callbackInfo);
            } else {
                jObject.put("callbackInfo", "");
            }

            if (cardNo != null) {
                jObject.put("cardNo", cardNo);
            } else {
                jObject.put("cardNo", "");
            }

            // Sent as given, or as an empty string when unset, like cardNo above.
            if (cardPassword != null) {
                jObject.put("cardPassword", cardPassword);
            } else {
                jObject.put("cardPassword", "");
            }

            if (callbackUrl != null) {
                jObject.put("callbackUrl", callbackUrl);
            } else {
                jObject.put("callbackUrl", "");
            }

            if (roleId != null) {
                jObject.put("roleId", roleId);
            } else {
                jObject.put("roleId", "");
            }
            if (roleName != null) {
                jObject.put("roleName", roleName);
            } else {
                jObject.put("roleName", "");
            }
            if (grade != null) {
                jObject.put("grade", grade);
            } else {
                jObject.put("grade", "");
            }

        } catch (Exception e) {
            SdkLog.error(TAG, "toJsonObject", "", null, e);
        }
        return jObject;
    }


    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public void setPayAmount(float payAmount) {
        this.payAmount = payAmount;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardPassword(String cardPassword) {
        this.cardPassword = cardPassword;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

}
