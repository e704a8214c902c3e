/*
 * Checks that the CTWAP and CTNET APN types map to net-type flags and back unchanged. It also
 * checks that each of the four preferred-APN queries closes the cursor it receives, using the
 * cursors NoPreferredApn records.
 */
package cn.uc.gamesdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import cn.uc.gamesdk.NoPreferredApn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApnUtilsTest {

	@Test
	public void netTypeFlagsMapBackToTheirApnTypes() {
		for (byte type : new byte[] {ApnUtils.APN_TYPE_CTWAP, ApnUtils.APN_TYPE_CTNET}) {
			assertEquals(type, ApnUtils.toApnType(ApnUtils.toNetTypeFlag(type)));
		}
	}

	@Test
	public void preferredApnQueriesCloseTheirCursors() {
		Context ctx = RuntimeEnvironment.getApplication();
		NoPreferredApn.install();
		// Cleared after install so the expected count of four is exactly one cursor per query
		// below.
		NoPreferredApn.cursors.clear();
		ApnUtils.queryApnName(ctx);
		ApnUtils.queryProxy(ctx);
		ApnUtils.queryPort(ctx);
		ApnUtils.queryPortNumber(ctx);
		assertEquals(4, NoPreferredApn.cursors.size());
		for (Cursor cursor : NoPreferredApn.cursors) {
			assertTrue(cursor.isClosed());
		}
	}
}
