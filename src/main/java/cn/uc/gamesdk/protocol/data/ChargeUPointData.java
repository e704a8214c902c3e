/*
 * Builds a charge request in U points: the count is sent as the integer udCount instead of a money
 * amount. String fields left unset become empty strings, and payWay and the count are 0 if unset.
 * A JSON error is logged and the object built so far is returned.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONObject;

/**
 * [充值]
 */
public class ChargeUPointData implements JsonSerializable {

    private static final String TAG = "ChargeUPointData";

    private String sid;
    private int payWay;
    private int uPointCount;
    private String callbackInfo;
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
            // The key is udCount, not the field's name. A caller reading the server protocol must
            // match this key.
            jObject.put("udCount", uPointCount);

            if (callbackInfo != null) {
                jObject.put("callbackInfo", callbackInfo);
            } else {
                jObject.put("callbackInfo", "");
            }

            // callbackUrl is always sent as an empty string, since this class has no field or
            // setter for it.
            jObject.put("callbackUrl", "");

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

    /**
     * 充值的U点数量
     * @param uPointCount
     */
    public void setUPointCount(int uPointCount) {
        this.uPointCount = uPointCount;
    }

    /**
     * 游戏方传递的参数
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

}
