/*
 * Checks the m9 format of EncryptionDetector and the Base64 text of ByteStringCodec, with keys the
 * test supplies. An encrypted array is an 8-byte header, the body and 2 trailing bytes. decrypt
 * rewrites the body in the same array and leaves the header as it was. It reports false on a wrong
 * key or on plain data, and leaves plain data untouched. Encoded text must contain no line breaks,
 * and malformed text must throw DecodeException.
 */
package cn.uc.gamesdk.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The m9 encoding and the Base64 text codec, with keys the test passes itself. */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {
	/**
	 * Sixteen keys that every encrypt and decrypt call below is given explicitly.
	 */
	private static final int[] KEYS = {0x1234567, 0x2345678, 0x3456789, 0x456789a, 0x56789ab, 0x6789abc,
			0x789abcd, 0x89abcde, 0x9abcdef, 0xabcdef0, 0xbcdef01, 0xcdef012, 0xdef0123, 0xef01234, 0xf012345, 0x0123456};

	@Test
	public void m9RoundTripDecryptsInPlace() {
		// The non-ASCII character puts a multi-byte UTF-8 sequence through the round trip.
		byte[] msg = "{\"id\":1,\"state\":{\"code\":1,\"msg\":\"好\"}}".getBytes(StandardCharsets.UTF_8);
		byte[] enc = EncryptionDetector.encrypt(5, msg, KEYS);
		// The message is 39 UTF-8 bytes (the last character takes 3), so the result is 8 + 39 + 2
		// = 49 bytes.
		assertEquals(8 + msg.length + 2, enc.length);
		assertTrue(EncryptionDetector.isEncrypted(enc));
		// The body region differs from the message, so encrypt really changed the bytes.
		assertFalse(Arrays.equals(msg, Arrays.copyOfRange(enc, 8, enc.length - 2)));
		byte[] header = Arrays.copyOf(enc, 8);

		// A true result here also means the body of enc itself now holds the plain message.
		assertTrue(EncryptionDetector.decrypt(enc, KEYS));
		assertArrayEquals(msg, Arrays.copyOfRange(enc, 8, enc.length - 2));
		assertArrayEquals(header, Arrays.copyOf(enc, 8));

		// A fresh encryption is needed because enc was turned back into plain text in place.
		byte[] other = EncryptionDetector.encrypt(5, msg, KEYS);
		int[] wrong = KEYS.clone();
		// Changing a single key by one is enough to make decrypt report false.
		wrong[5]++;
		assertFalse(EncryptionDetector.decrypt(other, wrong));
	}

	@Test
	public void onlyAnM9HeaderCountsAsEncrypted() {
		assertFalse(EncryptionDetector.isEncrypted(null));
		// Two bytes are too short to hold the 8-byte header.
		assertFalse(EncryptionDetector.isEncrypted("m9".getBytes()));
		// With the m9 marker present, 16 in the byte after it is not accepted, while 15 is (see
		// the last assertion).
		assertFalse(EncryptionDetector.isEncrypted(new byte[] {'m', '9', 16, 0, 0, 0, 0, 0, 0, 0}));
		byte[] plain = "{\"state\":{\"code\":1}}".getBytes();
		byte[] copy = plain.clone();
		assertFalse(EncryptionDetector.isEncrypted(plain));
		// Plain data makes decrypt return false, and the array stays byte for byte as it was.
		assertFalse(EncryptionDetector.decrypt(plain, KEYS));
		assertArrayEquals(copy, plain);
		assertTrue(EncryptionDetector.isEncrypted(new byte[] {'m', '9', 15, 0, 0, 0, 0, 0, 0, 0}));
	}

	@Test
	public void base64RoundTripsAndRejectsBadText() throws Exception {
		// 300 zero bytes give a 310-byte array, whose Base64 text is over 400 characters, long
		// enough that a line-wrapping encoder would insert breaks.
		byte[] bytes = EncryptionDetector.encrypt(0, new byte[300], KEYS);
		String text = ByteStringCodec.encode(bytes);
		assertFalse(text.contains("\n"));
		assertArrayEquals(bytes, ByteStringCodec.decode(text));
		try {
			ByteStringCodec.decode("abcde"); // a lone sixth bit group
			fail("bad base-64 decoded");
		} catch (DecodeException expected) {
		}
	}
}
