package cn.uc.gamesdk.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.uc.gamesdk.account.SavedAccount;
import cn.uc.gamesdk.api.AccountApi;
import cn.uc.gamesdk.api.LoginRequest;
import cn.uc.gamesdk.core.AppContext;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.view.PageLauncher;

/**
 * The native login page (PageLauncher.PAGE_ULV): a LoginView set as the activity's content, its
 * controls wired to the SDK's login, its web pages and the ucid login history.
 */
public class UlvDialog extends BaseDialog {
	private static final String TITLE = "登录";
	private static final String BUSINESS = "login";
	/** The EditTexts inside the account field (666) and the password field (27). */
	private static final int ID_ACCOUNT_INPUT = 3;
	private static final int ID_PASSWORD_INPUT = 5;

	public UlvDialog(Context context) {
		super(context);
	}

	@Override
	public BaseLoginView createContentView(Context context) {
		return new LoginView(context);
	}

	/**
	 * Wires the page's controls. Runs in BaseDialog's constructor, so it keeps no fields.
	 */
	@Override
	public void initialize() {
		final LoginView view = (LoginView) getContentView();
		// View 10 submits the form.
		view.findViewById(10).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(view);
			}
		});
		// openPageOnClick skips links the view does not contain.
		openPageOnClick(view.findViewById(11), "register");
		openPageOnClick(view.findViewById(7), "forget_pwd");
		// The game-account link (8) exists only when a game-account login is set.
		openPageOnClick(view.findViewById(8), "login_game");

		final ListView historyList = (ListView) view.findViewById(14);
		// The history list starts hidden, and view 13 toggles it.
		historyList.setVisibility(View.GONE);
		view.findViewById(13).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (historyList.getVisibility() == View.VISIBLE) {
					historyList.setVisibility(View.GONE);
					return;
				}
				// A new adapter is built each time the list opens, so the history is read again
				// from the DAO. Resource 0 is never inflated because getView is overridden.
				historyList.setAdapter(new ArrayAdapter<SavedAccount>(view.getContext(), 0, DaoFactory.createUcidHistoryDao().findAll()) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// Rows from createHistoryItem must hold a TextView with id 18.
						View row = convertView != null ? convertView : view.createHistoryItem();
						((TextView) row.findViewById(18)).setText(getItem(position).getAccount());
						return row;
					}
				});
				// WRAP_CONTENT lets the list grow to its rows. The list must already have layout
				// params from its parent.
				historyList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				historyList.setVisibility(View.VISIBLE);
			}
		});
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// Picking an entry fills only the account field; the password stays as typed.
				setEditTextValue(view, ID_ACCOUNT_INPUT, ((SavedAccount) parent.getItemAtPosition(position)).getAccount());
				historyList.setVisibility(View.GONE);
			}
		});
	}

	private void openPageOnClick(View link, final String entryKey) {
		if (link != null) {
			link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openH5Page(entryKey, BUSINESS, PageLauncher.PAGE_ULV, TITLE);
				}
			});
		}
	}

	/**
	 * Logs in with a UC account as LoginService.login does; the request runs off the UI thread.
	 */
	private void login(View view) {
		String account = getEditTextValue(view, ID_ACCOUNT_INPUT);
		String password = getEditTextValue(view, ID_PASSWORD_INPUT);
		// An empty account is reported before an empty password.
		if (account.length() == 0 || password.length() == 0) {
			AppContext.showToast(account.length() == 0 ? "账号不能为空" : "密码不能为空");
			return;
		}
		final LoginRequest loginVo = new LoginRequest();
		loginVo.setAccount(account);
		loginVo.setAccountType(0);
		loginVo.setPassword(password);
		loginVo.setRememberPassword(isCheckBoxChecked(view, 6));
		// The request runs on its own thread. Its result is handled on the main handler, because
		// close and the toast touch the UI.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final SdkResponse response = AccountApi.login(loginVo);
				SdkContext.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Success is read from SdkContext.loggedIn, not from the response. On
						// failure the response's message is shown.
						if (SdkContext.loggedIn) {
							close();
						} else {
							AppContext.showToast(response.getMessage());
						}
					}
				});
			}
		}).start();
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
