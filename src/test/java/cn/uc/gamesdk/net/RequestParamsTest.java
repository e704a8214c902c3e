/*
 * Builds request envelopes with RequestParams and parses their toString output as JSON. It checks
 * a millisecond-time id, the service name and the data. It also checks a game block built from
 * SdkContext.gameParams and channelId, and a client block of fixed values, device details and the
 * saved session id. The static clientParams field is set to null through reflection before and
 * after each test so client data built in another test is not reused.
 */
package cn.uc.gamesdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.NoPreferredApn;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.protocol.data.LoginData;
import cn.uc.gamesdk.storage.SdkPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The request envelope as SdkServerClient builds it, before it is encrypted. */
@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

	@Before
	public void setUp() {
		NoPreferredApn.install();
		SdkContext.appContext = RuntimeEnvironment.getApplication();
		GameParamInfo game = new GameParamInfo();
		game.setCpId(10);
		game.setGameId(20);
		game.setServerId(30);
		SdkContext.gameParams = game;
		// The channel id appears in the game block, between gameId and serverId.
		SdkContext.channelId = "ch7";
		ReflectionHelpers.setStaticField(RequestParams.class, "clientParams", null);
	}

	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(RequestParams.class, "clientParams", null);
		SdkContext.gameParams = null;
		SdkContext.channelId = "";
		SdkContext.appContext = null;
	}

	@Test
	public void envelopeCarriesIdServiceDataGameAndClient() throws Exception {
		LoginData data = new LoginData();
		data.setName("player1");
		data.setPassword("");
		RequestParams params = new RequestParams("ucid.user.login");
		params.setData(data);
		params.setData("{not json"); // logged only: the data set before is kept
		long before = System.currentTimeMillis();
		// The id must lie between the time taken just before toString and the time just after.
		JSONObject env = new JSONObject(params.toString());

		assertTrue(env.getLong("id") >= before && env.getLong("id") <= System.currentTimeMillis());
		assertEquals("ucid.user.login", env.getString("service"));
		assertEquals("player1", env.getJSONObject("data").getString("name"));
		assertEquals("", env.getJSONObject("data").getString("password"));
		JSONObject game = env.getJSONObject("game");
		// Exact text, so both the values and the key order cpId, gameId, channelId, serverId are
		// fixed.
		assertEquals("{\"cpId\":10,\"gameId\":20,\"channelId\":\"ch7\",\"serverId\":30}", game.toString());
		JSONObject client = env.getJSONObject("client");
		assertEquals("android", client.getString("os"));
		assertEquals("2.1.2", client.getString("ve"));
		// No session id has been saved yet, so si is empty.
		assertEquals("", client.getString("si"));
		assertTrue(client.getString("fr").startsWith("API Level-"));
		// ex is a pipe-separated list of key:value pairs in a fixed order, with the screen
		// resolution as whole numbers.
		assertTrue(client.getString("ex"), client.getString("ex").matches(
				"imei:.*\\|imsi:.*\\|model:.*\\|net:.*\\|mobi:.*\\|resX:\\d+\\|resY:\\d+\\|mac:.*"));

		// no data gives ""; the game block follows the configured game at each request
		SdkContext.gameParams.setServerId(31);
		env = new JSONObject(new RequestParams("system.config").toString());
		// With no data set, the data field is an empty string rather than an object.
		assertEquals("", env.getString("data"));
		assertEquals(31, env.getJSONObject("game").getInt("serverId"));
	}

	@Test
	public void sessionIdSavedAfterARequestIsSentWithTheNextOne() throws Exception {
		// One envelope is built before the session id is saved, so the check shows a later
		// envelope picks up the saved value.
		new RequestParams("si.apply").toString();
		SdkPreferences.setSi("si-123");
		JSONObject env = new JSONObject(new RequestParams("system.config").toString());
		assertEquals("si-123", env.getJSONObject("client").getString("si"));
	}
}
