package cn.uc.gamesdk.view;

/**
 * Releases what the screens hold across the process when SdkWebActivity is destroyed.
 */
public class ResourceCleaner {
	/**
	 * Closes the open native page, which would otherwise keep pointing at the destroyed activity.
	 */
	public static void release() {
		PageLauncher.closeCurrentPage();
	}
}
