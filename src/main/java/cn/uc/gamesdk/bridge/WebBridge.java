/*
 * Hosts SDK web pages in a WebView and lets their scripts call native JsService objects by name.
 * onCreate registers four services. initWebUI builds the layout once and hands each service the
 * WebView, so services see a null webView until the first loadUrl or initWebUI call. Page calls
 * arrive through JsBridge.exec: synchronous actions run on the UI thread while the caller waits,
 * and other actions run on a new thread and answer through sendJavascript. clearHistoryOnLoad and
 * the static clearRAMCacheOnce carry one-shot work from a request to the next page load.
 */
package cn.uc.gamesdk.bridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.service.CommonService;
import cn.uc.gamesdk.service.LoginService;
import cn.uc.gamesdk.service.PayService;
import cn.uc.gamesdk.service.SdkServerService;
import cn.uc.gamesdk.service.ServiceResultConverter;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 承载SDK页面的Activity：顶栏（topBar）下是WebView，页面通过名为"SdkBridge"的js对象的
 * exec(service, action, params, callbackId)调用Service。
 */
public class WebBridge extends Activity {
	private static final String TAG = "WebBridge";
	/** 页面中调用Service的js对象名 */
	public static final String JS_INTERFACE_NAME = "SdkBridge";

	/** 为true时，下一次加载页面前清除WebView的内存缓存 */
	private static boolean clearRAMCacheOnce = false;

	protected Handler mHandler;
	protected WebView webView;
	private LinearLayout webLayout;
	private ProgressDialog spinnerDialog;
	/**
	 * Updated on both page start and page finish, so getCurrentDomain also reflects a page that is
	 * still loading.
	 */
	private String currentUrl;
	/** 为true时，下一个页面加载完成后清除之前的历史 */
	private boolean clearHistoryOnLoad = false;
	/**
	 * Both flags default to true, which gives normal back-key behaviour until a page or service
	 * changes them.
	 */
	private boolean backHistoryEnable = true;
	private boolean keyboardBackExitEnable = true;
	/**
	 * Keyed by the name that pages pass as service; it is filled only in onCreate.
	 */
	private final HashMap<String, JsService> services = new HashMap<String, JsService>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(Looper.getMainLooper());
		// Services are registered before any WebView exists; initWebUI fills in their webView
		// later.
		addService(CommonService.TAG, new CommonService());
		addService(LoginService.CLASS_NAME, new LoginService());
		addService(PayService.SERVICE_NAME, new PayService());
		addService(SdkServerService.CLASS_NAME, new SdkServerService());
	}

	private void addService(String name, JsService service) {
		// A name that is already present is replaced, because HashMap.put overwrites the earlier
		// entry.
		service.ctx = this;
		services.put(name, service);
	}

	/**
	 * 创建顶栏和WebView并设为界面内容，只创建一次
	 */
	public void initWebUI() {
		// The guard makes later calls no-ops, so loadUrl can call this on every load.
		if (webView != null) {
			return;
		}
		webLayout = new LinearLayout(this);
		webLayout.setOrientation(LinearLayout.VERTICAL);
		View topBarView = topBar();
		// topBar returns null here, so only a subclass that overrides it gets a bar.
		if (topBarView != null) {
			webLayout.addView(topBarView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		webView = new WebView(this);
		// JavaScript must be enabled, or the page cannot reach the SdkBridge object.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				currentUrl = url;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				currentUrl = url;
				// History is cleared here rather than in clearWebview because WebView.clearHistory
				// keeps the current entry. Waiting until the new page has loaded makes that page
				// the only entry.
				if (clearHistoryOnLoad) {
					clearHistoryOnLoad = false;
					view.clearHistory();
				}
				// The loading spinner is closed on every page finish, whoever opened it.
				spinnerStop();
				WebBridge.this.onPageFinished(url);
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				onUpdateWebviewHistory();
			}
		});
		webView.addJavascriptInterface(new JsBridge(), JS_INTERFACE_NAME);
		// Only services registered before this first call receive the WebView; all of them are
		// registered in onCreate.
		for (JsService service : services.values()) {
			service.webView = webView;
		}
		// A height of 0 with weight 1 lets the WebView fill whatever space the top bar leaves.
		webLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		setContentView(webLayout);
	}

	/**
	 * 加载页面，可在任意线程调用；原生页面替换了界面内容时，重新显示WebView。url为null时不加载。
	 */
	public void loadUrl(final String url) {
		// All WebView work happens on the UI thread, which is why callers on any thread can use
		// this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (url == null) {
					SdkLog.warn(TAG, "loadUrl", "url为空，不加载");
					return;
				}
				initWebUI();
				// A null parent means some other view was set as the content view, so the web
				// layout is put back.
				if (webLayout.getParent() == null) {
					setContentView(webLayout);
				}
				if (clearRAMCacheOnce) {
					clearRAMCacheOnce = false;
					// clearCache(false) drops only the in-memory cache. The flag is static, so one
					// request applies to whichever WebBridge loads next.
					webView.clearCache(false);
				}
				webView.loadUrl(url);
			}
		});
	}

	/**
	 * 执行页面的调用：同步action在UI线程执行并返回结果文本；其它action在工作线程执行，
	 * 结果通过sendJavascript回调页面，返回空文本。
	 */
	public String exec(final String service, final String action, String params, final String callbackId) {
		// An unknown service name returns an action-not-found result as text at once, with no
		// callback.
		final JsService jsService = services.get(service);
		if (jsService == null) {
			return ServiceResultConverter.toActionNotFoundResult(service, action).toString();
		}
		final JSONObject paramObj;
		try {
			// Null or empty params become an empty object; malformed JSON returns an error result
			// immediately.
			paramObj = (params == null || params.length() == 0) ? new JSONObject() : new JSONObject(params);
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult(action, e).toString();
		}
		if (jsService.isSynch(action)) {
			FutureTask<JsResult> task = new FutureTask<JsResult>(new Callable<JsResult>() {
				@Override
				public JsResult call() {
					return jsService.execute(action, paramObj, callbackId);
				}
			});
			// The calling thread waits on task.get until the UI thread has run the action. Any
			// exception thrown there comes back wrapped in a RuntimeException.
			runOnUiThread(task);
			JsResult result;
			try {
				result = task.get();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// A null from execute means the action is unknown to the service.
			if (result == null) {
				result = ServiceResultConverter.toActionNotFoundResult(service, action);
			}
			return result.toString();
		}
		// Each asynchronous call gets its own new thread; there is no pool or queue.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JsResult result = jsService.execute(action, paramObj, callbackId);
				if (result == null) {
					result = ServiceResultConverter.toActionNotFoundResult(service, action);
				}
				// The callback is skipped only for NO_RESULT with keepCallback true, where the
				// service answers later on its own. OK results are always sent, even with
				// keepCallback set.
				if (result.status != JsResult.Status.NO_RESULT || !result.keepCallback) {
					sendJavascript(result.toCallbackString(callbackId));
				}
			}
		}).start();
		// Empty text tells the page that the answer will come through sdkBridgeCallback.
		return "";
	}

	/**
	 * 页面中的"SdkBridge"对象
	 */
	public class JsBridge {
		/**
		 * This annotation is what exposes exec to page scripts on newer Android versions.
		 */
		@JavascriptInterface
		public String exec(String service, String action, String params, String callbackId) {
			return WebBridge.this.exec(service, action, params, callbackId);
		}
	}

	/**
	 * 在页面中执行脚本，可在任意线程调用
	 */
	public void sendJavascript(final String js) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs the script in whatever page the WebView is showing when the UI thread gets
				// to it.
				webView.loadUrl("javascript:" + js);
			}
		});
	}

	public Context getContext() {
		return this;
	}

	/**
	 * @return 当前页面的域名，没有页面时为null
	 */
	public String getCurrentDomain() {
		// The host comes from Uri.parse; Uri.getHost can also return null when currentUrl has no
		// host part.
		return currentUrl == null ? null : Uri.parse(currentUrl).getHost();
	}

	/**
	 * 显示加载框，可在任意线程调用；mode为调用方的显示方式，各调用方都传1：不可取消的转圈加载框
	 */
	public void spinnerStart(final String message, int mode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// indeterminate is true and cancelable is false, so the user cannot dismiss the
				// dialog; mode plays no part.
				spinnerDialog = ProgressDialog.show(WebBridge.this, null, message, true, false);
			}
		});
	}

	/**
	 * 关闭加载框，可在任意线程调用
	 */
	public void spinnerStop() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check makes extra stop calls harmless, such as the one made on each
				// page finish.
				if (spinnerDialog != null) {
					spinnerDialog.dismiss();
					spinnerDialog = null;
				}
			}
		});
	}

	/**
	 * 停止当前页面，下一个页面加载完成后清除之前的历史
	 */
	public void clearWebview() {
		if (webView != null) {
			// stopLoading halts the current load, and the history is cleared later, in
			// onPageFinished for the next page.
			webView.stopLoading();
			clearHistoryOnLoad = true;
		}
	}

	/**
	 * 清除当前页面之前的历史
	 */
	public void clearBridgeHistory() {
		if (webView != null) {
			// Keeps the current page but drops every entry behind it.
			webView.clearHistory();
		}
	}

	public boolean hasBackHistory() {
		// False before initWebUI has run, when there is no WebView.
		return webView != null && webView.canGoBack();
	}

	public void backHistory() {
		if (hasBackHistory()) {
			webView.goBack();
		}
	}

	/**
	 * 返回键是否先后退页面历史
	 */
	public void setBackHistoryEnable(boolean enable) {
		backHistoryEnable = enable;
	}

	/**
	 * 没有可后退的历史时，返回键是否关闭界面
	 */
	public void setKeyboardBackExitEnable(boolean enable) {
		keyboardBackExitEnable = enable;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes back in page history when that is allowed and possible. Otherwise, if
		// exit is disabled, the key is swallowed. Else it falls through so the activity handles it
		// as usual, which normally finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backHistoryEnable && hasBackHistory()) {
				backHistory();
				return true;
			}
			if (!keyboardBackExitEnable) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示在WebView上方的顶栏，null为没有顶栏
	 */
	protected View topBar() {
		return null;
	}

	/**
	 * 页面加载完成后调用（WebView已处理完加载）
	 */
	public void onPageFinished(String url) {
		SdkLog.debug(TAG, "onPageFinished", "url=" + url);
	}

	/**
	 * 页面历史改变时调用
	 */
	public void onUpdateWebviewHistory() {
	}

	/**
	 * 下一次加载页面前清除WebView的内存缓存（资源项目更新后调用）
	 */
	public static void toDoClearWebviewRAMCacheOnce() {
		// Static, so it can be set without a WebBridge instance; the next loadUrl on any instance
		// clears the cache and resets the flag.
		clearRAMCacheOnce = true;
	}

	/**
	 * 清除WebView的磁盘缓存，可在任意线程调用
	 */
	public static void clearWebviewCache(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// WebView caches are shared per application, so a throwaway WebView made on the
				// main thread clears the cache that page WebViews use as well. The argument true
				// also removes disk files.
				new WebView(context).clearCache(true);
			}
		});
	}
}
