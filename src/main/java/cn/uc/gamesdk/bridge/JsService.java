package cn.uc.gamesdk.bridge;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 页面可调用的Service基类，由WebBridge创建并设置ctx和webView
 */
public abstract class JsService {
	/** 所属的界面 */
	public WebBridge ctx;
	/** 页面所在的WebView */
	public WebView webView;

	/**
	 * 执行页面调用的action
	 * 
	 * @return 执行结果，null表示找不到该action
	 */
	public abstract JsResult execute(String action, JSONObject params, String callbackId);

	/**
	 * action是否同步执行（在UI线程执行并直接返回结果）
	 */
	public abstract boolean isSynch(String action);
}
