package cn.uc.gamesdk.view;

import android.view.View;

import cn.uc.gamesdk.service.CommonService;

import org.json.JSONObject;

/**
 * Handles the top bar's back-to-game button: through SdkWebActivity.backGameClickListener, or by
 * bringing back the native page that opened the web page (CommonService.currentNativeSourcePageInfo).
 */
public class GameBackHandler {
	/**
	 * @return true when a listener was called or the source page was opened (the screen stays
	 *         open), false otherwise
	 */
	public static boolean handle() {
		View.OnClickListener listener = SdkWebActivity.backGameClickListener;
		if (listener != null) {
			// The listener takes precedence over the source page and is given a null View.
			listener.onClick(null);
			return true;
		}
		JSONObject sourcePage = CommonService.currentNativeSourcePageInfo;
		if (sourcePage == null) {
			return false;
		}
		// A missing pageId gives 0 and a missing uiBusiness gives null. The source page stays
		// recorded after this call.
		H5Launcher.openNativePage(sourcePage.optInt("pageId"), sourcePage.optString("uiBusiness", null));
		return true;
	}
}
