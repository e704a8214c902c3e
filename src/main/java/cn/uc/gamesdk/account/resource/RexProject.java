/*
 * Mutable record for one Rex resource project. It also carries the project's DownloadItem node
 * list and a string-keyed map of ApiNode entries. toJsonString turns only the scalar row fields
 * into JSON text.
 */
package cn.uc.gamesdk.account.resource;

import cn.uc.gamesdk.api.ApiNode;
import cn.uc.gamesdk.log.SdkLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rex资源项目（表rex_proj）
 */
public class RexProject {

	private static final String TAG = "RexProject";

	private Long id;
	private String rexProjNbr;
	private boolean usingSD;
	private boolean valid;
	/** 2为下载完成、待更新 */
	private int state;
	private long lastModified;
	/** assets中资源包的打包时间 */
	private String initPackTime;
	private ArrayList<DownloadItem> nodeList;
	private HashMap<String, ApiNode> clientApiNodeMap;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRexProjNbr() {
		return rexProjNbr;
	}

	public void setRexProjNbr(String rexProjNbr) {
		this.rexProjNbr = rexProjNbr;
	}

	public boolean isUsingSD() {
		return usingSD;
	}

	public void setUsingSD(boolean usingSD) {
		this.usingSD = usingSD;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String getInitPackTime() {
		return initPackTime;
	}

	public void setInitPackTime(String initPackTime) {
		this.initPackTime = initPackTime;
	}

	/**
	 * Returns the held list itself, not a copy, so a caller that changes it changes the project.
	 */
	public ArrayList<DownloadItem> getNodeList() {
		return nodeList;
	}

	public void setNodeList(ArrayList<DownloadItem> nodeList) {
		this.nodeList = nodeList;
	}

	public HashMap<String, ApiNode> getClientApiNodeMap() {
		return clientApiNodeMap;
	}

	public void setClientApiNodeMap(HashMap<String, ApiNode> clientApiNodeMap) {
		this.clientApiNodeMap = clientApiNodeMap;
	}

	/**
	 * Writes id, rexProjNbr, usingSD, valid, state and lastModified, and leaves out initPackTime,
	 * nodeList and clientApiNodeMap. org.json drops keys whose value is null, so a project with no
	 * id yet, such as one with rexProjNbr p1, gives text with rexProjNbr, usingSD and the rest but
	 * no id key. Errors are logged, and the text of what was built so far is returned.
	 */
	public String toJsonString() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("id", id);
			jObject.put("rexProjNbr", rexProjNbr);
			jObject.put("usingSD", usingSD);
			jObject.put("valid", valid);
			jObject.put("state", state);
			jObject.put("lastModified", lastModified);
		} catch (JSONException e) {
			SdkLog.error(TAG, "toJsonString", "json exception", "生成JSON对象出错", e);
		}
		return jObject.toString();
	}
}
