package com.fennelor.umeng;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/**
 * The AIR host's part, and no more: it creates the extension's context, hands it the Activity, calls
 * each registered function by name and prints what the analytics stand-in recorded.
 * Run: mvn -q test -Dtest=ExtensionExample
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionExample {
	@Test
	public void run() {
		FREContext context = new Extension().createContext("umeng");
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		Map<String, FREFunction> functions = context.getFunctions();
		// Clearing after the Activity is built keeps its lifecycle log lines out of the output.
		ShadowLog.clear();
		call(functions, context, "UmengDebug");
		call(functions, context, "UmengResume");
		// 1, 2 and 3 select an id alone, an id with key, value pairs, or an id with a label, as
		// ExtensionTest checks.
		call(functions, context, "UmengEvent", 1, "start_game");
		call(functions, context, "UmengEvent", 2, "buy", "item", "sword", "price", "10");
		call(functions, context, "UmengEvent", 3, "share", "weibo");
		call(functions, context, "UmengEventBegin", "battle");
		call(functions, context, "UmengEventEnd", "battle");
		call(functions, context, "UmengKVEventBegin", "stage", "run1", "boss", "dragon");
		call(functions, context, "UmengKVEventEnd", "stage", "run1");
		// Durations go in as doubles, and the extension passes them on as whole milliseconds.
		call(functions, context, "UmengDuration", 1, "load", 1500.0);
		call(functions, context, "UmengDuration", 2, "load", 800.0, "map", "forest");
		call(functions, context, "UmengDuration", 3, "load", 300.0, "cave");
		call(functions, context, "UmengError");
		call(functions, context, "UmengUpdate");
		call(functions, context, "UmengPause");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("MobclickAgent") || item.tag.equals("UmengUpdateAgent")) {
				System.out.println(item.tag + "." + item.msg);
			}
		}
	}

	/**
	 * Wraps each plain Java value in an FREObject, as the host wraps its own values. A name
	 * missing from the map gives null there, so the call would fail.
	 */
	private static void call(Map<String, FREFunction> functions, FREContext context, String name,
			Object... args) {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			objects[i] = new FREObject(args[i]);
		}
		functions.get(name).call(context, objects);
	}
}
