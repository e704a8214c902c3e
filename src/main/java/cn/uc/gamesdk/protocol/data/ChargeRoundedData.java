/*
 * Builds a charge request like ChargeData, without the card and callback URL fields, and rounds
 * the amount to two decimal places before sending it. String fields left unset are sent as empty
 * strings. A failure is logged and the partly built object returned.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONObject;

/**
 * [充值]
 */
public class ChargeRoundedData implements JsonSerializable {

    /**
     * Log entries from this class carry ChargeData's fully qualified class name as their tag.
     */
    private static final String TAG = ChargeData.class.getName();

    private String sid;
    private int payWay;
    private float payAmount;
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
            // Locale.US fixes the decimal separator to a dot, so the formatted text can be read
            // back by Double.parseDouble. Under a locale with a comma separator, parsing would
            // throw.
            DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
            // Formats with at most two decimals, then parses back to a double. Examples: 3.14159f
            // gives "3.14", so 3.14; 0.5f gives ".50", so 0.5. This avoids sending the float's
            // widened binary digits.
            jObject.put("payAmount", Double.parseDouble(df.format(payAmount)));
            if (callbackInfo != null) {
                jObject.put("callbackInfo", callbackInfo);
            } else {
                jObject.put("callbackInfo", "");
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

    /**
     * 充值的金额
     * @param payAmount
     */
    public void setPayAmount(float payAmount) {
        this.payAmount = payAmount;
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
