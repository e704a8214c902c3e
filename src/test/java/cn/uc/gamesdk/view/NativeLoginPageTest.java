/*
 * Drives the native login page end to end under Robolectric. H5Launcher.openNativePage starts
 * SdkWebActivity, which shows a LoginView whose controls the tests find by fixed numeric ids. The
 * tests check what the page shows and that closing it answers the login listener with a cancel.
 * They also check that its buttons validate input, open the register page, return through
 * GameBackHandler and fill the account from the ucid login history.
 */
package cn.uc.gamesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.account.SavedAccount;
import cn.uc.gamesdk.core.AccountStore;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.service.CommonService;
import cn.uc.gamesdk.view.dialog.LoginView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NativeLoginPageTest {

	/**
	 * Without this, a later test would see the previous page in PageLauncher.currentPage and a
	 * listener that still writes to a finished test's list.
	 */
	@After
	public void tearDown() {
		AccountStore.setLoginListener(null);
		PageLauncher.currentPage = null;
		CommonService.currentNativeSourcePageInfo = null;
		SdkContext.appContext = null;
		SdkContext.webActivityActive = false;
	}

	/** Opens the native login page the way the SDK does and returns the running screen. */
	private SdkWebActivity openLoginPage() {
		// The app context is set first because the started intent is read back from this same
		// application below.
		Application app = RuntimeEnvironment.getApplication();
		SdkContext.appContext = app;
		H5Launcher.openNativePage(PageLauncher.PAGE_ULV, "login");
		// Robolectric records the start instead of launching anything, so the activity is built
		// from that intent by hand.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(SdkWebActivity.class.getName(), started.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so the page is on screen
		// when this returns.
		return Robolectric.buildActivity(SdkWebActivity.class, started).setup().get();
	}

	@Test
	public void openNativePageShowsLoginViewInSdkWebActivity() {
		SdkWebActivity activity = openLoginPage();

		ViewGroup content = activity.findViewById(android.R.id.content);
		// The login view is the content frame's first child and the same object as the current
		// page's content view.
		View shown = content.getChildAt(0);
		assertTrue(shown instanceof LoginView);
		assertSame(PageLauncher.currentPage.getContentView(), shown);
		// Ids 10 and 11 are the buttons labelled 登录 (log in) and 注册 (register), which the last
		// test presses.
		assertEquals("登录", ((TextView) shown.findViewById(10)).getText().toString());
		assertEquals("注册", ((TextView) shown.findViewById(11)).getText().toString());
		assertTrue(SdkContext.webActivityActive);
	}

	@Test
	public void closingLoginPageAnswersCancelToLoginListener() {
		final List<Object> answers = new ArrayList<Object>();
		// The listener records the status code and the message in order, so two entries mean
		// exactly one callback.
		AccountStore.setLoginListener(new UCCallbackListener<String>() {
			@Override
			public void callback(int statusCode, String data) {
				answers.add(statusCode);
				answers.add(data);
			}
		});
		SdkWebActivity activity = openLoginPage();

		// idleMainLooper runs any work posted to the main thread before the answers are checked.
		activity.finish();
		ShadowLooper.idleMainLooper();

		assertEquals(2, answers.size());
		// The cancel answer is -600 with "登录退出". Closing also clears the current page and drops
		// the activity flag.
		assertEquals(-600, answers.get(0));
		assertEquals("登录退出", answers.get(1));
		assertNull(PageLauncher.currentPage);
		assertFalse(SdkContext.webActivityActive);
	}

	@Test
	public void loginPageControlsCheckInputOpenPagesAndShowHistory() {
		openLoginPage();
		View page = PageLauncher.currentPage.getContentView();

		// 登录 with an empty account: a toast, and no login starts.
		Logger.takeEntries();
		assertTrue(page.findViewById(10).performClick());
		ShadowLooper.idleMainLooper();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		// takeEntries just before the click returned and dropped the older entries, so this loop
		// sees only what the click logged, and none of it may say 开始登录 (start login).
		for (Logger.Entry entry : Logger.takeEntries()) {
			assertFalse(entry.content.contains("开始登录"));
		}

		// 注册 opens the register page and records this page as its source.
		assertTrue(page.findViewById(11).performClick());
		// The register page opens as another activity start, chosen by the h5EntryKey extra.
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("register", register.getStringExtra("h5EntryKey"));
		// The source page info holds this page's id and title, and the back step below returns to
		// that id.
		assertEquals(PageLauncher.PAGE_ULV, CommonService.currentNativeSourcePageInfo.optInt("pageId"));
		assertEquals("登录", CommonService.currentNativeSourcePageInfo.optString("pageTitle"));
		// That page's back button (GameBackHandler) brings this page back.
		assertTrue(GameBackHandler.handle());
		// Going back is another activity start, carrying the login page's id as nativePageId.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PageLauncher.PAGE_ULV, back.getIntExtra("nativePageId", 0));

		// The arrow shows the ucid login history; picking a row fills the account field.
		SavedAccount saved = new SavedAccount();
		saved.setAccount("player1");
		// The account is saved straight through the history DAO, so the list opened below has one
		// row to show.
		DaoFactory.createUcidHistoryDao().save(saved);
		// Id 13 is the arrow; the click makes the history list, id 14, visible.
		assertTrue(page.findViewById(13).performClick());
		ListView list = page.findViewById(14);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The row is built straight from the adapter, and its view with id 18 shows the account.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("player1", ((TextView) row.findViewById(18)).getText().toString());
		// Picking row 0 copies its account into the field with id 3 and hides the list again.
		list.performItemClick(row, 0, 0);
		assertEquals("player1", ((EditText) page.findViewById(3)).getText().toString());
		assertEquals(View.GONE, list.getVisibility());
	}
}
