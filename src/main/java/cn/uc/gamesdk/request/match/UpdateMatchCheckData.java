/*
 * Builds the update.match.check body: a project number plus an array made by serializing each node
 * in list order, using the keys from ParamKeys.
 */
package cn.uc.gamesdk.request.match;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.ParamKeys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * update.match.check请求：本地资源项目代码及其节点版本
 */
public class UpdateMatchCheckData implements JsonSerializable {

	private static final String TAG = "UpdateMatchCheckData";

	private String projectNbr;
	private ArrayList<UpdateMatchCheckNodesData> nodes;

	public void setProjectNbr(String projectNbr) {
		this.projectNbr = projectNbr;
	}

	public void setNodes(ArrayList<UpdateMatchCheckNodesData> nodes) {
		this.nodes = nodes;
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put(ParamKeys.PROJECT_NBR, projectNbr != null ? projectNbr : "");
			JSONArray nodeArray = null;
			if (nodes != null) {
				nodeArray = new JSONArray();
				for (UpdateMatchCheckNodesData node : nodes) {
					nodeArray.put(node.toJsonObject());
				}
			}
			// With no node list the key is still written and holds JSON null; an empty list gives
			// [] instead.
			jObject.put(ParamKeys.NODES, nodeArray != null ? nodeArray : JSONObject.NULL);
		} catch (Exception e) {
			// Any failure is logged, and the object is returned with whatever keys were already
			// added.
			SdkLog.error(TAG, "toJsonObject", "json exception", "生成JSON对象出错", e);
		}
		return jObject;
	}
}
