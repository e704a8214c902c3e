/*
 * Builds the package download request from a file name and its md5, sending empty strings for
 * values that were never set.
 */
package cn.uc.gamesdk.request.match;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.ParamKeys;

import org.json.JSONObject;

/**
 * update.package.down请求：要下载的节点更新包
 */
public class UpdateMatchDownData implements JsonSerializable {

	private static final String TAG = "UpdateMatchDownData";

	private String fileName;
	private String md5;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put(ParamKeys.FILE, fileName != null ? fileName : "");
			// The md5 key is a literal string, while the file key comes from ParamKeys.
			jObject.put("md5", md5 != null ? md5 : "");
		} catch (Exception e) {
			SdkLog.error(TAG, "toJsonObject", "json exception", "生成JSON对象出错", e);
		}
		return jObject;
	}
}
