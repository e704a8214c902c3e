/*
 * Builds the paging request for a zone friend list from a sid, page index, page size and type. An
 * unset sid is sent as an empty string, while the three ints go out as 0 if they were never set.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONObject;

/**
 * 获取UC空间好友列表
 */
public class UCZoneFriendData implements JsonSerializable {

    private static final String TAG = "UCZoneFriendData";

    /**
     * Sent as given, with no range check, so 0 or negative values reach the request unchanged.
     */
    private int pageIndex;
    private int pageSize;
    private int type;
    private String sid;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (sid != null) {
                jsonObject.put("sid", sid);
            } else {
                jsonObject.put("sid", "");
            }
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("type", type);
        } catch (Exception e) {
            // Errors are logged, not thrown; the caller always gets an object back.
            SdkLog.error(TAG, "toJsonObject", "", null, e);
        }
        return jsonObject;
    }

}
