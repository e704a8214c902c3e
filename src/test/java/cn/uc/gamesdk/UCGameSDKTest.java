/*
 * Robolectric tests of the public UCGameSDK entry points. A null listener must throw, and calls
 * made before init or before login must answer NO_INIT or NO_LOGIN through their listener on the
 * main looper. The setters must change the shared SdkContext, log-level and resource-update state.
 * The SDK keeps this state in statics that outlive a test, so resetState clears the flags, URLs
 * and stored listeners before and after each test. tearDown also puts back the settings that the
 * settings test changes.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.os.Looper;

import cn.uc.gamesdk.core.AccountStore;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.info.ExInfo;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.UrlConfig;
import cn.uc.gamesdk.resource.update.UiRexController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UCGameSDKTest {
	private final UCGameSDK sdk = UCGameSDK.defaultSDK();
	private final Context ctx = RuntimeEnvironment.getApplication();
	/** Each answer as "status code", recorded only when it arrives on the main looper. */
	private final List<Integer> answers = new ArrayList<Integer>();

	private <T> UCCallbackListener<T> listener() {
		return new UCCallbackListener<T>() {
			@Override
			public void callback(int statusCode, T data) {
				// If an answer is delivered on any other thread, this assertion fails the test,
				// and the status code is recorded only after the looper check passes.
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				answers.add(statusCode);
			}
		};
	}

	/**
	 * A handler that is never meant to run. The four-argument login rejects a null handler, so
	 * this one lets that login get past the null check.
	 */
	private final IGameUserLogin gameUserLogin = new IGameUserLogin() {
		@Override
		public GameUserLoginResult process(String username, String password) {
			return null;
		}
	};

	@Before
	public void setUp() {
		resetState();
	}

	@After
	public void tearDown() throws Exception {
		// After the shared reset, each setting touched by settingsChangeWhatTheJobsRead goes back
		// to its default.
		resetState();
		SdkContext.appContext = null;
		SdkContext.uiStyle = UCUIStyle.STANDARD;
		SdkContext.sid = null;
		SdkLog.setLogLevel(UCLogLevel.DEBUG);
		UiRexController.sRexInitEnable = true;
		UiRexController.sRexUpdateEnable = true;
		UiRexController.sRexConfigOption = "";
		// Taking the entries empties the log buffer, so one test's entries cannot be counted in
		// the next.
		Logger.takeEntries();
	}

	/**
	 * The SDK keeps every piece of state cleared here in statics, so without this reset a flag or
	 * listener left by one test would change the answers in the next.
	 */
	private static void resetState() {
		SdkContext.initialized = false;
		SdkContext.loggedIn = false;
		SdkContext.gameParams = null;
		SdkContext.startTimes.clear();
		UrlConfig.urlsByScope.clear();
		AccountStore.setLoginListener(null);
		AccountStore.setPayListener(null);
		AccountStore.setFriendListListener(null);
		AccountStore.setIsVipListener(null);
		AccountStore.setVipInfoListener(null);
		AccountStore.setUserCenterListener(null);
		AccountStore.setGameUserLogin(null);
	}

	@Test
	public void nullListenersThrow() {
		// A null listener, or a null game login handler, makes each call throw. Idling the looper
		// afterwards still finds no answer, so nothing was posted before the throw.
		Class<UCCallbackListenerNullException> e = UCCallbackListenerNullException.class;
		assertThrows(e, () -> sdk.login(ctx, null));
		assertThrows(e, () -> sdk.login(ctx, null, gameUserLogin, "game"));
		assertThrows(e, () -> sdk.login(ctx, listener(), null, "game"));
		assertThrows(e, () -> sdk.pay(ctx, null, null));
		assertThrows(e, () -> sdk.getUCZoneFriendList(ctx, 1, 10, 1, null));
		assertThrows(e, () -> sdk.isUCVip(ctx, null));
		assertThrows(e, () -> sdk.getUCVipInfo(ctx, null));
		assertThrows(e, () -> sdk.isVip(ctx, null));
		assertThrows(e, () -> sdk.getVipInfo(ctx, null));
		assertThrows(e, () -> sdk.enterUserCenter(ctx, null));
		ShadowLooper.idleMainLooper();
		assertTrue(answers.isEmpty());
	}

	@Test
	public void beforeInitEachEntryAnswersNoInitOnTheMainLooper() throws Exception {
		sdk.login(ctx, listener());
		sdk.login(ctx, listener(), gameUserLogin, "game");
		sdk.pay(ctx, null, listener());
		sdk.getUCZoneFriendList(ctx, 1, 10, 1, listener());
		sdk.isUCVip(ctx, listener());
		sdk.getUCVipInfo(ctx, listener());
		sdk.isVip(ctx, listener());
		sdk.getVipInfo(ctx, listener());
		sdk.enterUserCenter(ctx, listener());
		sdk.enterUserCenter(ctx, listener(), new ExInfo());
		// Checking before the looper is idled shows that the answers are posted rather than given
		// during the call.
		assertTrue("answers must be posted, not given inline", answers.isEmpty());
		ShadowLooper.idleMainLooper();
		List<Integer> expected = new ArrayList<Integer>();
		// Ten calls give ten NO_INIT answers, in call order.
		for (int i = 0; i < 10; i++) {
			expected.add(UCGameSDKStatusCode.NO_INIT);
		}
		assertEquals(expected, answers);
	}

	@Test
	public void initializedWithoutLoginAnswersNoLoginAndLoginWithoutUrlAnswersNoInit() throws Exception {
		// Only initialized is set, so loggedIn stays false from the reset.
		SdkContext.initialized = true;
		sdk.pay(ctx, null, listener());
		sdk.getUCZoneFriendList(ctx, 1, 10, 1, listener());
		sdk.isUCVip(ctx, listener());
		sdk.getUCVipInfo(ctx, listener());
		sdk.enterUserCenter(ctx, listener());
		// No "ucid" URL from the system config: both logins answer NO_INIT, opening no page.
		sdk.login(ctx, listener());
		sdk.login(ctx, listener(), gameUserLogin, "game");
		ShadowLooper.idleMainLooper();
		int noLogin = UCGameSDKStatusCode.NO_LOGIN;
		int noInit = UCGameSDKStatusCode.NO_INIT;
		// The five account calls each answer NO_LOGIN, and then the two logins answer NO_INIT, in
		// call order.
		assertEquals(Arrays.asList(noLogin, noLogin, noLogin, noLogin, noLogin, noInit, noInit), answers);
		// The game-account login stopped without recording a login type name.
		assertNull(SdkContext.loginTypeName);
	}

	@Test
	public void settingsChangeWhatTheJobsRead() throws Exception {
		// Log level: WARN keeps warnings and drops debug entries; ERROR drops warnings too.
		Logger.takeEntries();
		// The buffer was emptied just above. After these three log calls only "warn" is kept,
		// because debug is below WARN and warn2 is below ERROR.
		sdk.setLogLevel(UCLogLevel.WARN);
		SdkLog.debug("T", "m", "debug");
		SdkLog.warn("T", "m", "warn");
		sdk.setLogLevel(UCLogLevel.ERROR);
		SdkLog.warn("T", "m", "warn2");
		List<Logger.Entry> entries = Logger.takeEntries();
		assertEquals(1, entries.size());
		// An entry's content joins the tag, method and message with backticks.
		assertEquals("T`m`warn", entries.get(0).content);

		// UI style: the value CommonService.getSdkInfo hands the pages.
		sdk.setUIStyle(UCUIStyle.SIMPLE);
		assertSame(UCUIStyle.SIMPLE, SdkContext.uiStyle);

		// Sid: what a login stored, with no init or login check.
		assertNull(sdk.getSid());
		// Set directly, the way a login stores it; getSid then returns it unchanged.
		SdkContext.sid = "sid-1";
		assertEquals("sid-1", sdk.getSid());

		// Debug config: the switches init and resource update read; missing keys keep their value.
		sdk.setDebugConfig(new JSONObject("{\"rexInitEnable\":false,\"initRexConfigOption\":\"opt\"}"));
		assertFalse(UiRexController.sRexInitEnable);
		// rexUpdateEnable is absent from the JSON, so it keeps the true that tearDown restores.
		assertTrue(UiRexController.sRexUpdateEnable);
		assertEquals("opt", UiRexController.sRexConfigOption);
	}
}
