/*
 * Drives the "SdkBridge" object on SdkWebActivity's WebView the way a loaded page would, by
 * calling exec(service, action, params, callbackId). It checks local actions of CommonService,
 * LoginService and PayService, and the not-found path. setUp fills the static SdkContext fields
 * the services read, and tearDown puts them back because they outlive each test. A synchronous
 * action returns its result json at once. An asynchronous one returns "" and later loads a
 * javascript:sdkBridgeCallback URL, which callBack polls for.
 */
package cn.uc.gamesdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.NoPreferredApn;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.account.AccountRecord;
import cn.uc.gamesdk.core.AccountStore;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.service.CommonService;
import cn.uc.gamesdk.storage.SdkPreferences;
import cn.uc.gamesdk.view.SdkWebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page's calls through the "SdkBridge" object of the SDK screen's WebView, dispatched to the
 * JS services' local actions (none of these reaches a server request).
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeServicesTest {
	private SdkWebActivity activity;
	private WebBridge.JsBridge page;

	@Before
	public void setUp() {
		// The empty APN provider goes in before the activity starts, because the SDK's error
		// logging looks up the APN.
		NoPreferredApn.install();
		SdkContext.appContext = RuntimeEnvironment.getApplication();
		GameParamInfo gameParams = new GameParamInfo();
		gameParams.setGameId(123);
		gameParams.setServerId(7);
		SdkContext.gameParams = gameParams;
		SdkContext.channelId = "ch1";
		SdkContext.loginTypeName = "Acme";
		// setup takes the activity through create, start and resume, so its WebView and bridge
		// exist before the page loads.
		activity = Robolectric.buildActivity(SdkWebActivity.class).setup().get();
		activity.loadUrl("http://sdk.test/login.html");
		// The bridge is fetched by name from the WebView's registered JavaScript interfaces, as a
		// page would find it.
		page = (WebBridge.JsBridge) shadowOf(activity.webView).getJavascriptInterface(WebBridge.JS_INTERFACE_NAME);
		assertNotNull(page);
	}

	@After
	public void tearDown() {
		// Page params live in a static map, so a value set in one test would otherwise still be
		// readable in the next.
		CommonService.pageParamsMap.clear();
		AccountStore.setGameUserLogin(null);
		AccountStore.setPayListener(null);
		SdkContext.appContext = null;
		SdkContext.gameParams = null;
		SdkContext.channelId = "";
		SdkContext.loginTypeName = null;
		SdkContext.sid = null;
		SdkContext.paymentInfo = null;
		SdkContext.loggedIn = false;
		SdkContext.webActivityActive = false;
	}

	/** A synchronous call: the page gets the result's json text at once; returns its message. */
	private JSONObject call(String service, String action, String params) throws Exception {
		// The status is OK even when an action fails or is not found; failure shows only in the
		// message's success and msg fields.
		JSONObject result = new JSONObject(page.exec(service, action, params, "cb"));
		assertEquals(JsResult.Status.OK.ordinal(), result.getInt("status"));
		return result.getJSONObject("message");
	}

	/** An asynchronous call: "" at once, then the page is called back; returns the callback's message. */
	private JSONObject callBack(String service, String action, String params, String callbackId) throws Exception {
		// An empty string back from exec means the result will arrive later through the callback.
		assertEquals("", page.exec(service, action, params, callbackId));
		// The callback URL has the form javascript:sdkBridgeCallback("<id>",<json>); so the json
		// sits between this prefix and the final two characters ");".
		String prefix = "javascript:sdkBridgeCallback(" + JSONObject.quote(callbackId) + ",";
		// Runs up to 500 rounds of idling the main looper and then sleeping 10 ms, about 5 s in
		// all, waiting for the worker's result to be loaded as a URL.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String url = shadowOf(activity.webView).getLastLoadedUrl();
			if (url.startsWith(prefix)) {
				// For id "h1" the prefix is javascript:sdkBridgeCallback("h1", and cutting the
				// trailing ");" leaves just the result json.
				return new JSONObject(url.substring(prefix.length(), url.length() - 2)).getJSONObject("message");
			}
			Thread.sleep(10);
		}
		fail("no callback for " + callbackId);
		return null;
	}

	@Test
	public void commonServiceKeepsPageParamsAndGivesGameInfo() throws Exception {
		assertTrue(call("CommonService", "setPageParams", "{\"key\":\"from\",\"value\":{\"page\":\"login\"}}").getBoolean("success"));
		JSONObject got = call("CommonService", "getPageParams", "{\"key\":\"from\"}");
		assertEquals("login", got.getJSONObject("data").getString("page"));
		// Without a key, both setting and getting page params fail.
		assertFalse(call("CommonService", "setPageParams", "{\"value\":1}").getBoolean("success"));
		assertFalse(call("CommonService", "getPageParams", "{}").getBoolean("success"));

		// The game info comes from the SdkContext values that setUp stored.
		JSONObject game = call("CommonService", "getGameInfo", null).getJSONObject("data");
		assertEquals(123, game.getInt("gameId"));
		assertEquals(7, game.getInt("serverId"));
		assertEquals("ch1", game.getString("channelId"));
		assertEquals("Acme", game.getString("gameAccountTitle"));
	}

	@Test
	public void loginServiceGivesConfigHistoryAndLogsOut() throws Exception {
		// The stored account type is what the config reports as lastAccountType.
		SdkPreferences.setUserAccountType(1);
		// Once a game login handler is set, the config reports allowGameLogin as true.
		AccountStore.setGameUserLogin(new IGameUserLogin() {
			@Override
			public GameUserLoginResult process(String username, String password) {
				return null;
			}
		});
		JSONObject config = call("LoginService", "getLoginConfig", "").getJSONObject("data");
		assertEquals(1, config.getInt("lastAccountType"));
		assertTrue(config.getBoolean("allowGameLogin"));
		assertEquals("Acme", config.getString("gameAccountTitle"));

		AccountRecord record = new AccountRecord();
		record.setAccount("gamer1");
		record.setPassword("");
		record.setLastLoginTime(1000L);
		// Saves a game-account history record, which the history lookup for accountType 1 then
		// returns.
		DaoFactory.createGameUserHistoryDao().save(record);
		JSONObject history = callBack("LoginService", "getLoginHistory", "{\"accountType\":1}", "h1");
		JSONArray accounts = history.getJSONArray("data");
		assertEquals(1, accounts.length());
		assertEquals("gamer1", accounts.getJSONObject(0).getString("account"));
		// accountType 2 is refused, and the refusal comes back through the callback with a fixed
		// message.
		JSONObject wrongType = callBack("LoginService", "getLoginHistory", "{\"accountType\":2}", "h2");
		assertFalse(wrongType.getBoolean("success"));
		assertEquals("accountType参数有误", wrongType.getString("msg"));

		SdkContext.sid = "s1";
		SdkContext.loggedIn = true;
		// Logout sets sid to "" rather than null, and clears loggedIn.
		assertTrue(call("LoginService", "logout", "").getBoolean("success"));
		assertEquals("", SdkContext.sid);
		assertFalse(SdkContext.loggedIn);
	}

	@Test
	public void payNotifyCpReportsOrderToPayListener() throws Exception {
		final List<Integer> codes = new ArrayList<Integer>();
		final List<OrderInfo> orders = new ArrayList<OrderInfo>();
		AccountStore.setPayListener(new UCCallbackListener<OrderInfo>() {
			@Override
			public void callback(int statusCode, OrderInfo data) {
				codes.add(statusCode);
				orders.add(data);
			}
		});
		// All four notifications share these order fields and differ only in the code.
		String order = "\"orderId\":\"o1\",\"orderAmount\":6.5,\"payWay\":3,\"payWayName\":\"card\"";
		assertTrue(call("PayService", "payNotifyCp", "{" + order + "}").getBoolean("success"));
		call("PayService", "payNotifyCp", "{" + order + ",\"code\":-4}");
		call("PayService", "payNotifyCp", "{" + order + ",\"code\":11}");
		call("PayService", "payNotifyCp", "{" + order + ",\"code\":0}");
		// Any callbacks that were posted run before the codes are read.
		ShadowLooper.idleMainLooper();

		// The page codes map to listener codes in order: no code gives 0, -4 gives -10, 11 gives
		// -11, and 0 gives -2.
		assertEquals(List.of(0, -10, -11, -2), codes);
		// The first notification's order carries the page's fields: payWay becomes the pay type
		// and payWayName the pay type name.
		OrderInfo paid = orders.get(0);
		assertEquals("o1", paid.getOrderId());
		assertEquals(6.5f, paid.getOrderAmount(), 0f);
		assertEquals(3, paid.getPayType());
		assertEquals("card", paid.getPayTypeName());
	}

	@Test
	public void paymentInfoGivesTheAmountInACommaDecimalLocale() throws Exception {
		PaymentInfo info = new PaymentInfo();
		info.setAmount(6.5f);
		SdkContext.paymentInfo = info;
		Locale saved = Locale.getDefault();
		// Germany writes 6.5 as "6,5", so the page must still receive a number that parses back to
		// 6.5.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(6.5, call("PayService", "getPaymentInfo", "").getJSONObject("data").getDouble("amount"), 0);
		} finally {
			// The default locale is process-wide, so it is put back even if the call fails.
			Locale.setDefault(saved);
		}
	}

	@Test
	public void unknownServiceOrActionAnswersNotFound() throws Exception {
		// The not-found message names the service and the action, both for an unknown service and
		// for an unknown action of a known one.
		assertEquals("Service=NoService,Action=x not found", call("NoService", "x", "").getString("msg"));
		assertEquals("Service=PayService,Action=x not found", call("PayService", "x", "").getString("msg"));
		assertEquals("Service=CommonService,Action=x not found", call("CommonService", "x", "").getString("msg"));
		// An unknown action on an asynchronous service fails through the callback, with the same
		// message format.
		JSONObject async = callBack("LoginService", "x", "", "nf");
		assertFalse(async.getBoolean("success"));
		assertEquals("Service=LoginService,Action=x not found", async.getString("msg"));

		// Params that are not valid JSON give a failure whose msg starts with the method name,
		// followed by the error.
		JSONObject badParams = call("CommonService", "getGameInfo", "{not json");
		assertFalse(badParams.getBoolean("success"));
		assertTrue(badParams.getString("msg").startsWith("Method=getGameInfo,Error="));
	}
}
