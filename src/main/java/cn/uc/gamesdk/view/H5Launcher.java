package cn.uc.gamesdk.view;

import android.content.Intent;

import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.service.CommonService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens SDK screens: each call starts SdkWebActivity from SdkContext.appContext, or hands the
 * new extras to the running one (onNewIntent).
 */
public class H5Launcher {
	private static final String TAG = "H5Launcher";

	/**
	 * Opens the web page of a business ("login", "pay", "userCenter").
	 */
	public static void open(String uiBusiness) {
		openSdkPage(uiBusiness);
	}

	/**
	 * Opens the web page of a business; its entry key is the business name.
	 */
	public static void openSdkPage(String uiBusiness) {
		// For SDK pages the entry key and the business are the same string.
		start(SdkWebActivity.ACTIVITY_WORK_TYPE_WEBVIEW, uiBusiness, uiBusiness, 0);
	}

	/**
	 * Opens a native page (PageLauncher page id) for a business.
	 */
	public static void openNativePage(int pageId, String uiBusiness) {
		// No entry key is given, so pageId alone selects the page shown.
		start(SdkWebActivity.ACTIVITY_WORK_TYPE_NATIVE_UI, null, uiBusiness, pageId);
	}

	/**
	 * Opens the web page with entry key type from a native page, recording that page (pageId,
	 * pageTitle) as the source page the web page can return to.
	 */
	public static void openPage(String type, String uiBusiness, int pageId, String title) {
		JSONObject pageInfo = new JSONObject();
		// A null title or business leaves that key out. The object is still recorded if a put
		// fails.
		try {
			pageInfo.put("pageId", pageId);
			pageInfo.put("pageTitle", title);
			pageInfo.put("uiBusiness", uiBusiness);
		} catch (JSONException e) {
			SdkLog.error(TAG, "openPage", "json exception", "json解析异常", e);
		}
		// Recorded before the page starts, so GameBackHandler finds it. It stays until the next
		// openPage replaces it.
		CommonService.currentNativeSourcePageInfo = pageInfo;
		start(SdkWebActivity.ACTIVITY_WORK_TYPE_WEBVIEW, type, uiBusiness, pageId);
	}

	private static void start(int workType, String entryKey, String uiBusiness, int pageId) {
		SdkLog.debug(TAG, "start", "workType=" + workType + ", h5EntryKey=" + entryKey + ", uiBusiness=" + uiBusiness + ", nativePageId=" + pageId);
		Intent intent = new Intent(SdkContext.appContext, SdkWebActivity.class);
		intent.putExtra(SdkWebActivity.ACTIVITY_WORK_TYPE, workType);
		intent.putExtra("h5EntryKey", entryKey);
		intent.putExtra("uiBusiness", uiBusiness);
		intent.putExtra("nativePageId", pageId);
		// NEW_TASK is required to start an activity from an application context. SINGLE_TOP reuses
		// an SdkWebActivity that is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		SdkContext.appContext.startActivity(intent);
	}
}
