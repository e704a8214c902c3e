/*
 * Result that a JsService hands back to WebBridge, rendered as JSON text. The text is either
 * returned straight to the page or wrapped in a sdkBridgeCallback call. status goes out as its
 * ordinal: NO_RESULT is 0 and OK is 1.
 */
package cn.uc.gamesdk.bridge;

import org.json.JSONObject;

/**
 * Service执行结果，以json文本返回给页面
 */
public class JsResult {
	public enum Status {
		NO_RESULT, OK
	}

	final Status status;
	private final JSONObject message;
	/**
	 * Package-private so that WebBridge.exec can read it when deciding whether to call the page
	 * back.
	 */
	boolean keepCallback = false;

	public JsResult(Status status) {
		this(status, null);
	}

	public JsResult(Status status, JSONObject message) {
		this.status = status;
		this.message = message;
	}

	/**
	 * 设为true时，NO_RESULT结果不回调页面，由Service稍后自行回调
	 */
	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}

	/**
	 * @return 结果消息的json文本
	 */
	public String getMessage() {
		// String.valueOf turns a null message into the text null, which keeps the output valid
		// JSON.
		return String.valueOf(message);
	}

	/**
	 * @return 回调页面的脚本：sdkBridgeCallback(callbackId, 结果)
	 */
	public String toCallbackString(String callbackId) {
		// JSONObject.quote wraps the id in quotes and escapes it, so the id sits in the script as
		// a string literal.
		return "sdkBridgeCallback(" + JSONObject.quote(callbackId) + "," + toString() + ");";
	}

	/**
	 * @return {"status":状态序号,"message":结果消息,"keepCallback":是否保留回调}
	 */
	@Override
	public String toString() {
		// Example: new JsResult(Status.OK) gives {"status":1,"message":null,"keepCallback":false}.
		return "{\"status\":" + status.ordinal() + ",\"message\":" + getMessage() + ",\"keepCallback\":" + keepCallback + "}";
	}
}
