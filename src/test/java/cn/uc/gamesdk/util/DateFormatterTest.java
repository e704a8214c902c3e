/*
 * Checks that DateFormatter.getCurrentDateTime writes the hour in 24-hour form. It picks a default
 * zone where the hour is now 16 and reads the two hour digits near the end of the result. The
 * default zone is global, so it is restored in finally.
 */
package cn.uc.gamesdk.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateFormatterTest {

	@Test
	public void currentDateTimeShowsAfternoonHours() {
		TimeZone saved = TimeZone.getDefault();
		try {
			// a zone where it is now between 16:00 and 17:00
			int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
			// This gives an offset in -12..+11 that makes the local hour 16. For example, utcHour
			// 20 gives (16 - 20 + 36) % 24 - 12 = 8 - 12 = -4, and 20 - 4 = 16.
			int offset = (16 - utcHour + 36) % 24 - 12;
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));

			String time = DateFormatter.getCurrentDateTime();

			// The hour sits 8 to 6 characters from the end, as in a trailing HH:mm:ss, where a
			// 12-hour form would give "04".
			assertEquals("16", time.substring(time.length() - 8, time.length() - 6));
		} finally {
			TimeZone.setDefault(saved);
		}
	}
}
