/*
 * Checks that GetVersionCode.main prints the version string and nothing else, by capturing
 * System.out in a buffer.
 */
package air.com.welovegame.sg.uc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class GetVersionCodeTest {
	@Test
	public void printsTheVersion() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			GetVersionCode.main(new String[0]);
		} finally {
			// Restoring System.out in finally keeps later tests printing to the console even when
			// main throws.
			System.setOut(out);
		}
		// trim removes the line ending that println adds.
		assertEquals("0.9.13", buffer.toString().trim());
	}
}
