/*
 * Feeds decrypted reply texts to SdkResponse and checks what it exposes. A success gives code,
 * message, request id, data and updateFreq, and a failure keeps the server's code and message.
 * Code 11 opens a login page through the main thread, except for two services. Text that is not a
 * usable reply gets a fallback code that depends on whether the SDK is initialized and a network
 * is up. setUp sets the application context and marks the SDK uninitialized; tearDown removes the
 * static updateFreq interceptor and resets that state.
 */
package cn.uc.gamesdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.uc.gamesdk.NoPreferredApn;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.view.SdkWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Parsing of a decrypted reply text (the text SdkServerClient hands to SdkResponse). */
@RunWith(RobolectricTestRunner.class)
public class SdkResponseTest {
	private Application app;

	@Before
	public void setUp() {
		NoPreferredApn.install();
		app = RuntimeEnvironment.getApplication();
		SdkContext.appContext = app;
		// Fallback codes differ before and after init, so each test starts from uninitialized.
		SdkContext.initialized = false;
	}

	@After
	public void tearDown() {
		SdkResponse.setUpdateFreqInterceptor(null);
		SdkContext.appContext = null;
		SdkContext.initialized = false;
	}

	@Test
	public void successReplyGivesIdDataAndUpdateFreq() throws Exception {
		// The interceptor hands its value to this queue, whose one slot holds the single expected
		// call.
		final BlockingQueue<Integer> freqs = new ArrayBlockingQueue<Integer>(1);
		SdkResponse.setUpdateFreqInterceptor(new UpdateFreqInterceptor() {
			@Override
			public void onUpdateFreq(int updateFreq) {
				freqs.add(updateFreq);
			}
		});
		SdkResponse rsp = new SdkResponse("ucid.user.login",
				"{\"id\":7,\"state\":{\"code\":1,\"msg\":\"ok\",\"updateFreq\":30},\"data\":{\"sid\":\"s1\"}}");
		assertTrue(rsp.isSuccess());
		assertEquals(1, rsp.getCode());
		assertEquals("ok", rsp.getMessage());
		assertEquals(7, rsp.getRequestId());
		assertEquals("s1", rsp.getJsonData().getString("sid"));
		assertEquals(30, rsp.getUpdateFreq());
		// poll waits up to five seconds, so the check holds even if the interceptor is called on
		// another thread.
		assertEquals(Integer.valueOf(30), freqs.poll(5, TimeUnit.SECONDS));
		// The object built for the page side keeps updateFreq and adds a success flag.
		JSONObject forJs = rsp.toJsonObject();
		assertEquals(30, forJs.getJSONObject("state").getInt("updateFreq"));
		assertTrue(forJs.getBoolean("success"));
	}

	@Test
	public void failureCodeKeepsServerCodeAndMessage() {
		SdkResponse rsp = new SdkResponse("pay.charge.card.pay",
				"{\"id\":8,\"state\":{\"code\":5,\"msg\":\"card used\"},\"data\":\"\"}");
		assertFalse(rsp.isSuccess());
		assertEquals(5, rsp.getCode());
		assertEquals("card used", rsp.getMessage());
		// A reply without updateFreq gives 0.
		assertEquals(0, rsp.getUpdateFreq());
		// Runs whatever was posted to the main thread first, so the null check shows no page was
		// started for code 5.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void code11OpensTheLoginPageExceptForBindVerifyAndRefreshLogin() {
		String reply = "{\"id\":9,\"state\":{\"code\":11,\"msg\":\"login again\"},\"data\":{}}";
		// Code 11 from the bind-verify and refresh-login services must not open the login page.
		new SdkResponse("ucid.bind.verify", reply);
		new SdkResponse("ucid.user.refreshLogin", reply);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());

		SdkResponse rsp = new SdkResponse("ucid.vip.info", reply);
		// For any other service the reply is still a failure carrying code 11, and the page is
		// opened as well.
		assertFalse(rsp.isSuccess());
		assertEquals(11, rsp.getCode());
		assertNull(shadowOf(app).getNextStartedActivity()); // posted to the main thread
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedActivity();
		// The posted start targets SdkWebActivity in web-view mode with login as both its
		// h5EntryKey and uiBusiness extras.
		assertEquals(SdkWebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(SdkWebActivity.ACTIVITY_WORK_TYPE_WEBVIEW,
				started.getIntExtra(SdkWebActivity.ACTIVITY_WORK_TYPE, 0));
		assertEquals("login", started.getStringExtra("h5EntryKey"));
		assertEquals("login", started.getStringExtra("uiBusiness"));
	}

	@Test
	public void malformedOrMissingReplyFailsWithTheCodeForTheClientState() {
		// Text that is not JSON gives no data and, before init, CODE_NOT_INITIALIZED for this
		// service.
		SdkResponse rsp = new SdkResponse("ucid.user.login", "<html>502</html>");
		assertFalse(rsp.isSuccess());
		assertNull(rsp.getData());
		assertEquals(SdkResponse.CODE_NOT_INITIALIZED, rsp.getCode());
		// a reply that says success but lacks its id is not a success
		rsp = new SdkResponse("ucid.user.login", "{\"state\":{\"code\":1,\"msg\":\"ok\"},\"data\":{}}");
		assertFalse(rsp.isSuccess());
		assertEquals(SdkResponse.CODE_NOT_INITIALIZED, rsp.getCode());
		// services used before init, or any service after it, give "no response"
		assertEquals(SdkResponse.CODE_NO_RESPONSE, new SdkResponse("system.config", "{").getCode());
		// forService builds the failure for a service with no reply text at all.
		assertEquals(SdkResponse.CODE_NO_RESPONSE, SdkResponse.forService("si.apply").getCode());
		SdkContext.initialized = true;
		rsp = SdkResponse.forService("ucid.user.login");
		assertFalse(rsp.isSuccess());
		assertEquals(SdkResponse.CODE_NO_RESPONSE, rsp.getCode());
		// without a network every failure is "no network"
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network reported, the no-network code replaces every other failure code.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(SdkResponse.CODE_NO_NETWORK, new SdkResponse("ucid.user.login", "x").getCode());
		assertEquals(SdkResponse.CODE_NO_NETWORK, SdkResponse.getNoNetworkCode());
	}
}
