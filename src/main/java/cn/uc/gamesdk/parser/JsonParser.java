/*
 * Turns a separator-delimited result string into a flat JSONObject of string values, and
 * separately runs the chmod command on a path. Failures in both are logged through SdkLog rather
 * than thrown.
 */
package cn.uc.gamesdk.parser;

import cn.uc.gamesdk.log.SdkLog;

import java.io.IOException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 key={value}&lt;sep&gt;key={value} 形式的结果串(如支付宝安全支付的结果)
 */
public class JsonParser {

	private static final String TAG = "JsonParser";

	/**
	 * 按分隔符拆分结果串，每项按第一个 '=' 分为键和值，值两端的花括号去掉。
	 */
	public static JSONObject parse(String text, String sep) {
		JSONObject jsonObj = new JSONObject();
		// Pattern.quote makes the separator literal, so a sep such as "|" is not read as a regex.
		String[] items = text.split(Pattern.quote(sep));
		for (int i = 0; i < items.length; i++) {
			int index = items[i].indexOf('=');
			// Drops items with no '=' or with an empty key, so "abc" and "=x" add nothing.
			if (index <= 0) {
				continue;
			}
			String key = items[i].substring(0, index).trim();
			// The value keeps any later '=': "a=b=c" gives key "a" and value "b=c".
			String value = items[i].substring(index + 1);
			if (value.startsWith("{") && value.endsWith("}")) {
				value = value.substring(1, value.length() - 1);
			}
			try {
				// A repeated key replaces the earlier value.
				jsonObj.put(key, value);
			} catch (JSONException e) {
				SdkLog.error(TAG, "parse", "json exception", "生成JSON对象出错", e);
			}
		}
		return jsonObj;
	}

	/**
	 * 修改文件权限
	 */
	public static void chmod(String mode, String path) {
		try {
			// exec returns without waiting, so the mode may not be applied yet when this method
			// returns.
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path });
		} catch (IOException e) {
			SdkLog.error(TAG, "chmod", "", null, e);
		}
	}
}
