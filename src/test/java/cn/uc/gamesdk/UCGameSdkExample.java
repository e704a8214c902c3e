package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A game's part, and no more: its Activity sets the SDK up, calls each entry point before init
 * (each answers NO_INIT through its listener), makes one call with a null listener, then calls
 * initSDK and prints every callback it gets. initSDK's request cannot pass the SDK's blank keys, so
 * its thread ends in the SDK's crash handler, which exits the JVM: the run ends there.
 * Run: mvn -q test -Dtest=UCGameSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class UCGameSdkExample {
	private static <T> UCCallbackListener<T> printing(final String name) {
		return new UCCallbackListener<T>() {
			@Override
			public void callback(int statusCode, T data) {
				// Flushed because the JVM may exit from another thread before buffered output is
				// written.
				System.out.println(name + " callback: statusCode=" + statusCode + ", data=" + data);
				System.out.flush();
			}
		};
	}

	@Test
	public void run() throws Exception {
		// Installed before any SDK call, since every error log reads the APN.
		NoPreferredApn.install();
		// setup() takes the activity through create, start and resume.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UCGameSDK sdk = UCGameSDK.defaultSDK();

		sdk.setLogLevel(UCLogLevel.DEBUG);
		sdk.setUIStyle(UCUIStyle.SIMPLE);
		sdk.setDebugConfig(new JSONObject("{\"rexInitEnable\":true,\"rexUpdateEnable\":false}"));

		PaymentInfo payInfo = new PaymentInfo();
		payInfo.setAmount(6f);
		payInfo.setRoleId("role-1");
		sdk.login(activity, UCGameSdkExample.<String>printing("login"));
		sdk.pay(activity, payInfo, printing("pay"));
		sdk.isUCVip(activity, UCGameSdkExample.<Boolean>printing("isUCVip"));
		sdk.getUCVipInfo(activity, printing("getUCVipInfo"));
		sdk.getUCZoneFriendList(activity, 1, 10, 1, printing("getUCZoneFriendList"));
		sdk.enterUserCenter(activity, UCGameSdkExample.<String>printing("enterUserCenter"));
		// Runs the NO_INIT answers from the six calls above, so they print before the
		// null-listener call.
		ShadowLooper.idleMainLooper();

		try {
			// A null listener throws at once, before the init check.
			sdk.pay(activity, payInfo, null);
		} catch (UCCallbackListenerNullException e) {
			System.out.println("pay with a null listener: " + e.getMessage());
		}

		GameParamInfo gameParams = new GameParamInfo();
		gameParams.setCpId(1);
		gameParams.setGameId(2);
		gameParams.setServerId(3);
		System.out.println("initSDK ...");
		// Flushed so the line appears before the crash handler ends the JVM.
		System.out.flush();
		sdk.initSDK(activity, UCLogLevel.DEBUG, true, gameParams, UCGameSdkExample.<String>printing("initSDK"));
		// Run the main-thread posts while init's thread works; the crash handler ends the JVM.
		for (int i = 0; i < 600; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// Reached only if the crash handler never ended the JVM.
		System.out.println("initSDK: still running after 30 s");
	}
}
