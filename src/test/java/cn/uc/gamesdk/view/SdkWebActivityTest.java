/*
 * Checks two parts of the SDK screen. The wap-pay work type must load its entry url, which is
 * looked up by entry key in the resource pack's url map, into the web view. A StyledButton with a
 * fixed height must still draw its arrow after applyConfig restyles it. The url map, the open
 * databases and SdkContext's game params, app context and activity flag are static, so tearDown
 * restores them after each test.
 */
package cn.uc.gamesdk.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.uc.gamesdk.NoPreferredApn;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.db.DatabaseOpener;
import cn.uc.gamesdk.info.GameParamInfo;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The SDK screen's web work types and its top bar's back button. */
@RunWith(RobolectricTestRunner.class)
public class SdkWebActivityTest {
	@After
	public void tearDown() throws Exception {
		// Only the pay key this test added is removed; any other entries in the map stay.
		entryUrls().remove("pay");
		// Closes the databases left open during the test, so the next test starts with none open.
		DatabaseOpener.closeAll(null);
		SdkContext.gameParams = null;
		SdkContext.appContext = null;
		SdkContext.webActivityActive = false;
	}

	@Test
	public void wapPayWorkTypeLoadsItsEntryPage() throws Exception {
		NoPreferredApn.install();
		// An empty GameParamInfo is enough, since the test sets none of its fields.
		SdkContext.gameParams = new GameParamInfo();
		// "pay" is the key that h5EntryKey names below, so this is the url the page should load.
		entryUrls().put("pay", "http://sdk.test/pay.html");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SdkWebActivity.class);
		intent.putExtra(SdkWebActivity.ACTIVITY_WORK_TYPE, SdkWebActivity.ACTIVITY_WORK_TYPE_WEBVIEW_WAP_PAY);
		intent.putExtra("h5EntryKey", "pay");
		intent.putExtra("uiBusiness", "pay");
		// setup() runs create through resume, which is where the url lookup starts.
		SdkWebActivity activity = Robolectric.buildActivity(SdkWebActivity.class, intent).setup().get();

		// top bar and web view; the entry url is looked up on a worker thread
		WebView web = (WebView) ((ViewGroup) shadowOf(activity).getContentView()).getChildAt(1);
		// Polls up to 500 times, 10 ms apart (about 5 seconds), idling the main looper each time
		// so that work posted back from the worker thread can reach the web view.
		for (int i = 0; i < 500 && shadowOf(web).getLastLoadedUrl() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("http://sdk.test/pay.html", shadowOf(web).getLastLoadedUrl());
	}

	/** The resource pack's entry urls by entry key. */
	private static HashMap<String, String> entryUrls() throws Exception {
		// The class is found by name and the field is read by reflection, so renaming either one
		// fails only at run time.
		return ReflectionHelpers.getStaticField(Class.forName("cn.uc.gamesdk.resource.update.UIRexCtrlConf"), "clientApiUrlMap");
	}

	/**
	 * NATIVE graphics mode makes Robolectric really rasterise, so pixel colours can be read back
	 * from the bitmap.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fixedHeightButtonKeepsItsHeightWhenRestyled() throws Exception {
		SdkContext.appContext = RuntimeEnvironment.getApplication();
		StyledButton button = new StyledButton(SdkContext.appContext);
		// The fixed height of 20 matches the 20-pixel-high bounds used when drawing below.
		button.setFixedHeight(20);
		// Only the enabled colour is given, so a red pixel shows the arrow was drawn in the new
		// style.
		button.applyConfig(new JSONObject("{\"colorEnabled\":\"#FF0000\"}"));

		// the arrow (30 x 20) fills its right-hand part; one built 0 high draws nothing
		Drawable background = button.getBackground();
		background.setBounds(0, 0, 30, 20);
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		background.draw(new Canvas(bitmap));
		// Pixel (20, 10) is right of centre and at half height in the 30 x 20 bitmap, which places
		// it inside the arrow.
		assertEquals(Color.RED, bitmap.getPixel(20, 10));
	}
}
