/*
 * Request payload for calls that take no parameters; each toJsonObject call returns a new empty
 * JSONObject.
 */
package cn.uc.gamesdk.protocol.data;

import cn.uc.gamesdk.core.JsonSerializable;

import org.json.JSONObject;

/**
 * 无参数的请求数据，生成空的JSON对象
 */
public class EmptyData implements JsonSerializable {

    @Override
    public JSONObject toJsonObject() {
        return new JSONObject();
    }

}
