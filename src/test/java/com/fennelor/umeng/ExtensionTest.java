package com.fennelor.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Calls the extension's functions by name, as the AIR host does, and reads what reached the analytics stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {
	/**
	 * Rebuilt before every test, so no test depends on another's context or Activity.
	 */
	private FREContext context;

	@Before
	public void setUp() {
		context = new Extension().createContext("");
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		// Clearing after the Activity is built keeps lifecycle log lines out of every call's
		// result.
		ShadowLog.clear();
	}

	private List<String> call(String name, Object... args) {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			objects[i] = new FREObject(args[i]);
		}
		context.getFunctions().get(name).call(context, objects);
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("MobclickAgent") || item.tag.equals("UmengUpdateAgent")) {
				calls.add(item.msg);
			}
		}
		return calls;
	}

	@Test
	public void sessionResumeAndPause() {
		assertEquals("[onResume(Activity)]", call("UmengResume").toString());
		ShadowLog.clear();
		assertEquals("[onPause(Activity)]", call("UmengPause").toString());
	}

	@Test
	public void debugTurnsOnBothLoggers() {
		// The flag is forced off first, so the check below proves UmengDebug switched it on as
		// well as calling setDebugMode.
		com.umeng.common.Log.LOG = false;
		assertEquals("[setDebugMode(true)]", call("UmengDebug").toString());
		assertTrue(com.umeng.common.Log.LOG);
	}

	@Test
	public void errorReport() {
		assertEquals("[onError(Activity)]", call("UmengError").toString());
	}

	@Test
	public void eventOfEachType() {
		assertEquals("[onEvent(Activity, level)]", call("UmengEvent", 1, "level").toString());
		ShadowLog.clear();
		assertEquals("[onEvent(Activity, buy, {item=sword, price=10})]",
				call("UmengEvent", 2, "buy", "item", "sword", "price", "10").toString());
		ShadowLog.clear();
		// Variant 3 passes the next argument on as the event's label.
		assertEquals("[onEvent(Activity, share, weibo)]", call("UmengEvent", 3, "share", "weibo").toString());
	}

	@Test
	public void durationOfEachTypeTruncatesToWholeMilliseconds() {
		// 1500.9 arrives as 1500, so the fraction is dropped, not rounded.
		assertEquals("[onEventDuration(Activity, load, 1500)]",
				call("UmengDuration", 1, "load", 1500.9).toString());
		ShadowLog.clear();
		assertEquals("[onEventDuration(Activity, load, {map=forest}, 20)]",
				call("UmengDuration", 2, "load", 20.0, "map", "forest").toString());
		ShadowLog.clear();
		assertEquals("[onEventDuration(Activity, load, cave, 30)]",
				call("UmengDuration", 3, "load", 30, "cave").toString());
	}

	@Test
	public void timedEventBeginsAndEndsByItsId() {
		assertEquals("[onEventBegin(Activity, battle)]", call("UmengEventBegin", "battle").toString());
		ShadowLog.clear();
		assertEquals("[onEventEnd(Activity, battle)]", call("UmengEventEnd", "battle").toString());
	}

	@Test
	public void keyValueEventBeginsAndEndsByItsFlag() {
		// The arguments come as id, flag, then pairs, while the logged call takes id, map, flag.
		assertEquals("[onKVEventBegin(Activity, stage, {boss=dragon}, run1)]",
				call("UmengKVEventBegin", "stage", "run1", "boss", "dragon").toString());
		ShadowLog.clear();
		assertEquals("[onKVEventEnd(Activity, stage, run1)]", call("UmengKVEventEnd", "stage", "run1").toString());
	}

	@Test
	public void updateCheck() {
		assertEquals("[update(Activity)]", call("UmengUpdate").toString());
	}

	@Test
	public void wrongArgumentTypeSendsNothing() {
		assertEquals("[]", call("UmengEvent", "1", "level").toString());
	}
}
