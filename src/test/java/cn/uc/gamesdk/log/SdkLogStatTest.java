/*
 * Checks SdkLog's stat timing against the entries Logger collects. A stat with step enter records
 * a start time for its business. The next step for that business writes one backtick-separated
 * STAT record of business, step, start, end, ucid and text, then stops the timing. closePages ends
 * timings whose business starts with page. using step close, and finishAll ends the rest with step
 * K. reset runs before and after each test, clearing start times, the ucid and pending entries.
 */
package cn.uc.gamesdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.core.SdkContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Stat timing: "enter" starts a business, its next step writes one STAT record. */
@RunWith(RobolectricTestRunner.class)
public class SdkLogStatTest {

	@Before
	@After
	public void reset() {
		SdkContext.startTimes.clear();
		SdkContext.ucid = 0;
		// takeEntries drains the collected entries, so this call discards whatever earlier stats
		// left.
		Logger.takeEntries();
	}

	private static List<String> stats() {
		List<String> out = new ArrayList<String>();
		for (Logger.Entry e : Logger.takeEntries()) {
			if (e.type == LogType.STAT) {
				out.add(e.content);
			}
		}
		return out;
	}

	@Test
	public void enterThenStepWritesOneRecordWithStartAndEnd() {
		SdkContext.ucid = 42;
		// A step with no earlier enter writes nothing.
		SdkLog.stat("pay", "ok", "no enter");
		assertTrue(stats().isEmpty());

		long before = System.currentTimeMillis();
		SdkLog.stat("pay", "enter", "");
		assertTrue(stats().isEmpty());
		SdkLog.stat("pay", "ok", "paid");
		long after = System.currentTimeMillis();
		List<String> written = stats();
		assertEquals(1, written.size());
		String[] f = written.get(0).split("`");
		assertEquals("pay", f[0]);
		assertEquals("ok", f[1]);
		long start = Long.parseLong(f[2]);
		long end = Long.parseLong(f[3]);
		// Both times fall within the window measured around the calls, and start is not after end.
		assertTrue(before <= start && start <= end && end <= after);
		assertEquals("42", f[4]);
		assertEquals("paid", f[5]);

		SdkLog.stat("pay", "ok", "again"); // timing ended with the first step
		assertTrue(stats().isEmpty());
	}

	@Test
	public void closePagesEndsPageTimingsAndFinishAllEndsTheRest() {
		SdkLog.stat("page.login", "enter", "");
		SdkLog.stat("page.pay", "enter", "");
		SdkLog.stat("login", "enter", "");

		SdkLog.closePages();
		List<String> closed = stats();
		assertEquals(2, closed.size());
		for (String s : closed) {
			// Each close record has positive start and end times, ucid 0 and empty text.
			assertTrue(s, s.matches("page\\.(login|pay)`close`[1-9]\\d*`[1-9]\\d*`0`"));
		}
		assertFalse(Logger.isTiming("page.login"));
		assertTrue(Logger.isTiming("login"));

		SdkLog.finishAll();
		List<String> finished = stats();
		assertEquals(1, finished.size());
		// A K record keeps the start time but writes 0 as its end time.
		assertTrue(finished.get(0), finished.get(0).matches("login`K`[1-9]\\d*`0`0`"));
		assertFalse(Logger.isTiming("login"));
		// Nothing is timing any more, so a second finishAll writes no record.
		SdkLog.finishAll();
		assertTrue(stats().isEmpty());
	}
}
