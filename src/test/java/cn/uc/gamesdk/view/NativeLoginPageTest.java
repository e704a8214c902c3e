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
import android.widget.TextView;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.AccountStore;
import cn.uc.gamesdk.core.SdkContext;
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

@RunWith(RobolectricTestRunner.class)
public class NativeLoginPageTest {

	@After
	public void tearDown() {
		AccountStore.setLoginListener(null);
		PageLauncher.currentPage = null;
		SdkContext.appContext = null;
		SdkContext.webActivityActive = false;
	}

	/** Opens the native login page the way the SDK does and returns the running screen. */
	private SdkWebActivity openLoginPage() {
		Application app = RuntimeEnvironment.getApplication();
		SdkContext.appContext = app;
		H5Launcher.openNativePage(PageLauncher.PAGE_ULV, "login");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(SdkWebActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(SdkWebActivity.class, started).setup().get();
	}

	@Test
	public void openNativePageShowsLoginViewInSdkWebActivity() {
		SdkWebActivity activity = openLoginPage();

		ViewGroup content = activity.findViewById(android.R.id.content);
		View shown = content.getChildAt(0);
		assertTrue(shown instanceof LoginView);
		assertSame(PageLauncher.currentPage.getContentView(), shown);
		assertEquals("登录", ((TextView) shown.findViewById(10)).getText().toString());
		assertEquals("注册", ((TextView) shown.findViewById(11)).getText().toString());
		assertTrue(SdkContext.webActivityActive);
	}

	@Test
	public void closingLoginPageAnswersCancelToLoginListener() {
		final List<Object> answers = new ArrayList<Object>();
		AccountStore.setLoginListener(new UCCallbackListener<String>() {
			@Override
			public void callback(int statusCode, String data) {
				answers.add(statusCode);
				answers.add(data);
			}
		});
		SdkWebActivity activity = openLoginPage();

		activity.finish();
		ShadowLooper.idleMainLooper();

		assertEquals(2, answers.size());
		assertEquals(-600, answers.get(0));
		assertEquals("登录退出", answers.get(1));
		assertNull(PageLauncher.currentPage);
		assertFalse(SdkContext.webActivityActive);
	}
}
