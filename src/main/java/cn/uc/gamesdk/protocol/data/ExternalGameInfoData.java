/*
 * Wraps a session id and a caller-supplied JSON object of game data into one request body. sid
 * falls back to an empty string, but gameData is put directly. When it is null, the gameData key
 * is therefore absent, because put with a null value removes the key.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONObject;

public class ExternalGameInfoData implements JsonSerializable {

    private static String TAG = "ExternalGameInfoData";
    private String sid;
    private JSONObject gameData;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setGameData(JSONObject data){
        this.gameData = data;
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
            jsonObject.put("gameData", gameData);
        } catch (Exception e) {
            SdkLog.error(TAG, "toJsonObject", "", null, e);
        }

        return jsonObject;
    }

}
