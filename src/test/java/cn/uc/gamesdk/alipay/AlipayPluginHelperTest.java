/*
 * Checks that confirming the Alipay plugin install dialog leaves a package in the app's cache
 * readable by other users but not writable by them.
 */
package cn.uc.gamesdk.alipay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlipayPluginHelperTest {

	@Test
	public void packageInCacheIsMadeReadableButNotWritableForTheInstaller() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File apk = new File(activity.getCacheDir(), "aliuc.apk");
		Files.write(apk.toPath(), new byte[] {1});
		// The file starts as owner-only, so any read permission for others must come from the
		// dialog's action.
		Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));

		// Clicking the positive button of the most recent dialog starts the permission change.
		// Idling the main looper then runs anything that click posted.
		new AlipayPluginHelper(activity).showInstallDialog(activity, apk.getAbsolutePath());
		((AlertDialog) ShadowAlertDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// chmod runs as its own process; wait until it has changed the file.
		Set<PosixFilePermission> mode = Files.getPosixFilePermissions(apk.toPath());
		// Polls up to 100 times at 50 ms each, about 5 s, because the mode changes only when the
		// separate chmod process finishes.
		for (int i = 0; i < 100 && !mode.contains(PosixFilePermission.OTHERS_READ); i++) {
			Thread.sleep(50);
			mode = Files.getPosixFilePermissions(apk.toPath());
		}
		assertTrue(mode.contains(PosixFilePermission.OTHERS_READ));
		// Others may read the package but must not gain write access.
		assertFalse(mode.contains(PosixFilePermission.OTHERS_WRITE));
	}
}
