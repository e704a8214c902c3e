/*
 * Contract for types that can turn themselves into a JSONObject.
 */
package cn.uc.gamesdk.core;

import org.json.JSONObject;

public interface JsonSerializable {
	public JSONObject toJsonObject();
}
