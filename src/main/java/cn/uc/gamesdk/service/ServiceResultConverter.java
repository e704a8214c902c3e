/*
 * Builds the JsResult objects that services return, in one JSON envelope with data, success and
 * msg keys. toServiceResult does the work: a success with no data that passes
 * DateFormatter.isBlank for msg reuses the static SUCCESS_JSON, and any other call builds a new
 * object without a code key. toSuccessResult passes a JSONObject through unchanged, as services do
 * with SdkResponse.toJsonObject output. The error helpers only format a message and go through the
 * same path with success false.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.bridge.JsResult;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.util.DateFormatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将java对象转换成js能读取的消息 设计一份json格式： {data:null,success：true或者false,msg:"", code:1} <br/>
 * 返回两个catch异常方法（toErrorResult、toErrorResultStr） toErrorResult:e.getMessage() 拼成字符串返回JsResult对象
 * toErrorResultStr:e.getMessage() 拼成字符串转换成json字符串，返回对象josn串
 *
 */
public class ServiceResultConverter {

	public static final String CLASS_NAME = "ServiceResultConverter";
	/** 正文消息键 */
	private static final String DATA_KEY ="data";
	/** 是否成功键 */
	private static final String SUCCESS_KEY ="success";
	/** 提示消息键 */
	private static final String MSG_KEY = "msg";
	/** 状态码键 */
	private static final String CODE_KEY ="code";

	/**
	 * 静态对象最常用的结果序列化对象
	 *            等于{success:true, data:null, msg:null, code:1}
	 */
	private static final JSONObject SUCCESS_JSON = new JSONObject();

	static {
		try {
			// org.json's put drops a key whose value is null, so this object keeps only success
			// and code.
			SUCCESS_JSON.put(DATA_KEY, null);
			SUCCESS_JSON.put(SUCCESS_KEY, true);
			SUCCESS_JSON.put(MSG_KEY, null);
			SUCCESS_JSON.put(CODE_KEY, SdkResponse.CODE_SUCCESS);
		} catch (JSONException e) {
			// A failure here is only printed, leaving the shared object partly filled.
			e.printStackTrace();
		}
	}

	private static JsResult toServiceResult(boolean isSuccess, Object data, String msg) {

		JSONObject jsonObj;
		// Every qualifying plain success returns this single shared object, so no caller may
		// modify it.
		if (isSuccess && data == null && DateFormatter.isBlank(msg)) {
			jsonObj=SUCCESS_JSON;
		} else {
			jsonObj = new JSONObject();
			try {
				// Null data or msg removes the key, and no code key is written on this path.
				jsonObj.put(DATA_KEY, data);
				jsonObj.put(SUCCESS_KEY,isSuccess);
				jsonObj.put(MSG_KEY, msg);
			} catch (JSONException e) {
				// The error is logged, and the partly filled object is still returned with status
				// OK.
				SdkLog.error(CLASS_NAME,"toServiceResult", "SDK INNER API call error","json解析异常");
			}
		}
		return new JsResult(JsResult.Status.OK, jsonObj);
	}

	/**
	 * 和toSuccessResult区别：这里的data已经是发给前台的Data部分
	 * 
	 * @param data
	 *            发送到js的响应的data值 ,根据实际业务，这些内容可以是Javabean,JavabeanList,String等
	 * @return JsResult 可以直接返还js的响应的json字符串,格式如下 { data : data, success : true
	 *         ,msg:""}
	 */
	public static JsResult toWrapSuccessResult(Object data) {
		// Passes an empty msg, so a null data value can reach the shared success object.
		return toServiceResult(true, data, "");
	}

	/**
	 * No envelope keys are added; data must already hold whatever JavaScript expects.
	 */
	public static JsResult toSuccessResult(JSONObject data) {
		return new JsResult(JsResult.Status.OK,data);
	}

	/**
	 * 无data值，只有错误提示返回!
	 * 
	 * @param msg
	 *            错误提示
	 * @return JsResult 可以直接返还js的响应的json字符串,格式如下 { data : null, success :
	 *         false ,msg:msg}
	 */
	public static JsResult toErrorResult(String msg) {
		return toServiceResult(false, null, msg);
	}

	public static JsResult toErrorResult(String methodName, Exception e) {
		// toErrorResult("login", e) with a message "x" gives "Method=login,Error=x", and a null
		// message shows as "Error=null".
		String msg = "Method=" + methodName + ",Error=" + e.getMessage();
		return toErrorResult(msg);
	}

	public static String toErrorResultStr(String methodName, Exception e ) {
		String msg="Method="+methodName+",Error="+e.getMessage();
		// Returns the error result's toString text instead of the JsResult.
		return toErrorResult(msg).toString();
	}

	/**
	 * 根据service类的execute方法的返回值是null时标识js找不到该方法，则需要转换一个返回值错误
	 * 
	 * @param serviceClassName  名称
	 * @param serviceMethodName  方法名称
	 * @return  转换结果
	 */
	public static JsResult toActionNotFoundResult(String serviceClassName, String serviceMethodName) {
		// ("PayService", "foo") produces the message "Service=PayService,Action=foo not found"
		// with success false.
		String msg = "Service=" + serviceClassName + ",Action=" + serviceMethodName + " not found";
		return toErrorResult(msg);
	}

}
