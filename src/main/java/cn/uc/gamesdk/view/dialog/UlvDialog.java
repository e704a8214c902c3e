package cn.uc.gamesdk.view.dialog;

import android.content.Context;

/**
 * The native login page (PageLauncher.PAGE_ULV): a LoginView set as the activity's content.
 */
public class UlvDialog extends BaseDialog {

	public UlvDialog(Context context) {
		super(context);
	}

	@Override
	public BaseLoginView createContentView(Context context) {
		return new LoginView(context);
	}

	/**
	 * The view holds no data to load.
	 */
	@Override
	public void initialize() {
	}

	/**
	 * Nothing is held beyond the view.
	 */
	@Override
	public void release() {
	}

	@Override
	public void onContentSet() {
	}
}
