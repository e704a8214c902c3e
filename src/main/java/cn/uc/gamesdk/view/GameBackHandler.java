package cn.uc.gamesdk.view;

import android.view.View;

/**
 * Handles the top bar's back-to-game button through SdkWebActivity.backGameClickListener.
 */
public class GameBackHandler {
	/**
	 * @return true when a listener is set and was called (the screen stays open), false otherwise
	 */
	public static boolean handle() {
		View.OnClickListener listener = SdkWebActivity.backGameClickListener;
		if (listener == null) {
			return false;
		}
		listener.onClick(null);
		return true;
	}
}
