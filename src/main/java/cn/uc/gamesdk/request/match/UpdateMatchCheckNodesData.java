/*
 * Serializes one local resource node as its number and version under the ParamKeys NBR and VER
 * keys, with each unset value falling back to an empty string.
 */
package cn.uc.gamesdk.request.match;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.ParamKeys;

import org.json.JSONObject;

/**
 * update.match.check请求中的一个本地资源节点
 */
public class UpdateMatchCheckNodesData implements JsonSerializable {

	private static final String TAG = "UpdateMatchCheckNodesData";

	private String nodeNbr;
	private String version;

	public void setNodeNbr(String nodeNbr) {
		this.nodeNbr = nodeNbr;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put(ParamKeys.NBR, nodeNbr != null ? nodeNbr : "");
			jObject.put(ParamKeys.VER, version != null ? version : "");
		} catch (Exception e) {
			// Errors are logged, and the possibly partial object is still returned.
			SdkLog.error(TAG, "toJsonObject", "json exception", "生成JSON对象出错", e);
		}
		return jObject;
	}
}
