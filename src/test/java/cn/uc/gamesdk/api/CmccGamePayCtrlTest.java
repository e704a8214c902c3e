package cn.uc.gamesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import cn.uc.gamesdk.account.GamePayInfo;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.storage.SdkPreferences;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Carrier billing paid in the background (type 1). With no download URL the payment thread fails
 * at once, before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class CmccGamePayCtrlTest {
	/**
	 * This latch holds the payment thread until the second pay() has been refused. tearDown also
	 * releases it, so a failed assert leaves no thread blocked.
	 */
	private final CountDownLatch threadGo = new CountDownLatch(1);

	@After
	public void tearDown() {
		threadGo.countDown();
	}

	@Test
	public void secondBackgroundPayBeforeTheFirstThreadRunsIsRefused() throws Exception {
		final Thread caller = Thread.currentThread();
		// The payment thread waits at its first use of the preferences, as a thread slow to start does.
		SdkContext.appContext = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public SharedPreferences getSharedPreferences(String name, int mode) {
				// The test thread passes straight through, so only the background thread waits.
				// The interrupt is swallowed and the loop simply waits again.
				while (Thread.currentThread() != caller && threadGo.getCount() > 0) {
					try {
						threadGo.await();
					} catch (InterruptedException e) {
					}
				}
				return super.getSharedPreferences(name, mode);
			}
		};
		CmccGamePayCtrl ctrl = new CmccGamePayCtrl(new GamePayInfo(), "t", "", "", 1, 6f, "o1", "");
		assertTrue(ctrl.pay().isSuccess());
		SdkResponse second = ctrl.pay();
		assertFalse(second.isSuccess());
		// The second call is refused while the first payment still holds the lock, and -8 is the
		// code it answers.
		assertEquals(-8, second.getCode());

		threadGo.countDown();
		// This waits up to 500 × 10 ms, about 5 s, for the released thread to fail and reset the
		// auth time to -1.
		for (int i = 0; i < 500 && SdkPreferences.getCmccDownloadAuthTime() != -1L; i++) {
			Thread.sleep(10);
		}
		assertEquals("the failed payment releases the lock", -1L, SdkPreferences.getCmccDownloadAuthTime());
	}
}
