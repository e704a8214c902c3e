/*
 * Checks how UrlConfig picks a base url. Services route by the part of their name before the first
 * dot. A proxy scope takes every service except update ones. The si and host urls switch to an
 * alternate debug host only while SdkContext.debugMode is set. Both tests change static state, so
 * reset clears the scope map, both overrides and debug mode on each side of every test.
 */
package cn.uc.gamesdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.core.SdkContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UrlConfigTest {

	/**
	 * Running both before and after each test keeps static state from leaking into the next test
	 * or into other test classes.
	 */
	@Before
	@After
	public void reset() {
		UrlConfig.urlsByScope.clear();
		// The two fields are cleared by name through reflection, so renaming either one breaks
		// this reset only at run time.
		ReflectionHelpers.setStaticField(UrlConfig.class, "siUrlOverride", null);
		ReflectionHelpers.setStaticField(UrlConfig.class, "hostUrlOverride", null);
		SdkContext.debugMode = false;
	}

	@Test
	public void servicesRouteByScopeAndProxyTakesAllButUpdate() {
		UrlConfig.putScopeUrl("ucid", "http://u.example/");
		UrlConfig.putScopeUrl("pay", "http://p.example/");
		UrlConfig.putScopeUrl("update", "http://up.example/");
		// The scope is the name up to its first dot, so "pay.charge.card.pay" goes to the pay
		// entry.
		assertEquals("http://u.example/", UrlConfig.getUrlForService("ucid.user.login"));
		assertEquals("http://p.example/", UrlConfig.getUrlForService("pay.charge.card.pay"));
		assertEquals("http://up.example/", UrlConfig.getUrlForService("update.package.down"));
		// An unmapped scope, an empty name and null all give null rather than an exception.
		assertNull(UrlConfig.getUrlForService("system.sdklog"));
		assertNull(UrlConfig.getUrlForService(""));
		assertNull(UrlConfig.getUrlForService(null));

		// Once a proxy url is set, it wins over the per-scope entries and also fills unmapped
		// scopes, but update services keep their own url.
		UrlConfig.putScopeUrl(UrlConfig.PROXY_SCOPE, "http://proxy.example/");
		assertEquals("http://proxy.example/", UrlConfig.getUrlForService("ucid.user.login"));
		assertEquals("http://proxy.example/", UrlConfig.getUrlForService("system.sdklog"));
		assertEquals("http://up.example/", UrlConfig.getUrlForService("update.package.down"));
	}

	@Test
	public void debugHostIsUsedOnlyInDebugMode() {
		// The alternate host is set while debug mode is off, so the release urls below ignore it.
		UCGameSDK.defaultSDK().setAlternateDebugHost("dev.example");
		assertEquals("http://server.example/cs/data/si/", UrlConfig.getSiUrl());
		assertEquals("http://server.example/cs/data/host", UrlConfig.getHostUrl());
		assertEquals("http://server.example", UrlConfig.getHostRoot());

		SdkContext.debugMode = true;
		assertEquals("http://dev.example/cs/data/si/", UrlConfig.getSiUrl());
		// In debug mode the host url ends with a slash, unlike the release form above.
		assertEquals("http://dev.example/cs/data/host/", UrlConfig.getHostUrl());
		assertEquals("http://dev.example", UrlConfig.getHostRoot());
		// A blank host is ignored, and the dev host set earlier stays in effect.
		UCGameSDK.defaultSDK().setAlternateDebugHost(" ");
		assertEquals("http://dev.example/cs/data/si/", UrlConfig.getSiUrl());

		// After reset, debug mode with no alternate host in effect uses the staging host.
		reset();
		SdkContext.debugMode = true;
		assertEquals("http://staging.server.example/cs/data/si/", UrlConfig.getSiUrl());
		assertEquals("http://staging.server.example/cs/data/host/", UrlConfig.getHostUrl());
	}
}
