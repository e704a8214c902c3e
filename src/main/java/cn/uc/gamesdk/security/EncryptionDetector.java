package cn.uc.gamesdk.security;

/**
 * The protocol's "m9" encoding of a message:
 * <pre>
 * header  8 bytes: 'm', '9', mode, 0, body length (4 bytes, big-endian)
 * body    the message, xor-ed with a key stream made from the 16 keys; mode (0-15) picks the
 *         key that starts it
 * trailer 2 bytes: checksum of the plain body (sum of its bytes, 16 bits, big-endian)
 * </pre>
 * The key stream is symmetric, so decrypt runs the same stream over the body in place.
 */
public class EncryptionDetector {
    private static final int HEADER_LENGTH = 8;
    private static final int TRAILER_LENGTH = 2;
    private static final byte MAGIC_0 = 'm';
    private static final byte MAGIC_1 = '9';

    /**
     * Whether bytes start with an m9 header. Only the header is looked at, so the first buffer of
     * a stream can be checked; null or a buffer shorter than header and trailer gives false.
     */
    public static boolean isEncrypted(byte[] bytes) {
        // A mode byte above 15 is rejected. The length in bytes 4-7 is not compared here, and
        // decrypt treats everything between the header and trailer as the body.
        return bytes != null && bytes.length >= HEADER_LENGTH + TRAILER_LENGTH
                && bytes[0] == MAGIC_0 && bytes[1] == MAGIC_1 && (bytes[2] & 0xFF) < 16;
    }

    /**
     * 加密：返回 header + 加密后的 body + trailer
     */
    public static byte[] encrypt(int mode, byte[] msg, int[] keys) {
        // msg must not be null, and keys must be non-empty because crypt indexes modulo its
        // length.
        int len = msg.length;
        byte[] out = new byte[HEADER_LENGTH + len + TRAILER_LENGTH];
        out[0] = MAGIC_0;
        out[1] = MAGIC_1;
        // Only the low 4 bits of mode are stored and used, e.g. mode 17 acts as 1.
        out[2] = (byte) (mode & 0x0F);
        out[3] = 0;
        // The length is big-endian, e.g. a length of 300 gives the bytes 0, 0, 1, 44.
        out[4] = (byte) (len >>> 24);
        out[5] = (byte) (len >>> 16);
        out[6] = (byte) (len >>> 8);
        out[7] = (byte) len;
        System.arraycopy(msg, 0, out, HEADER_LENGTH, len);
        // The checksum is taken before crypt runs, so the trailer covers the plain body. Taking it
        // after crypt would make decrypt fail.
        int sum = checksum(out, HEADER_LENGTH, HEADER_LENGTH + len);
        out[HEADER_LENGTH + len] = (byte) (sum >>> 8);
        out[HEADER_LENGTH + len + 1] = (byte) sum;
        // Only the body is xor-ed, so the header and trailer stay readable.
        crypt(out, HEADER_LENGTH, HEADER_LENGTH + len, mode & 0x0F, keys);
        return out;
    }

    /**
     * 解密：就地还原 body（bytes[8, length-2)），header 和 trailer 不变。
     * @return false when bytes are not m9-encoded (nothing is changed) or the checksum of the
     *         decrypted body does not match the trailer
     */
    public static boolean decrypt(byte[] bytes, int[] keys) {
        if (!isEncrypted(bytes)) {
            return false;
        }
        int end = bytes.length - TRAILER_LENGTH;
        // The mode comes from the header, so keys must be the same array that encrypt used.
        crypt(bytes, HEADER_LENGTH, end, bytes[2] & 0x0F, keys);
        int sum = ((bytes[end] & 0xFF) << 8) | (bytes[end + 1] & 0xFF);
        // When the result is false, the body has already been overwritten with the failed
        // decryption.
        return sum == checksum(bytes, HEADER_LENGTH, end);
    }

    private static void crypt(byte[] data, int from, int to, int mode, int[] keys) {
        // Each xor byte depends only on the keys, the mode and the offset from "from", so running
        // crypt twice restores the data. Int overflow wraps, as Java int arithmetic always does.
        int state = keys[mode % keys.length];
        for (int i = from; i < to; i++) {
            state = state * 1103515245 + (keys[(mode + i - from) % keys.length] | 1);
            data[i] ^= (byte) (state >>> 24);
        }
    }

    private static int checksum(byte[] data, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += data[i] & 0xFF;
        }
        // This sums unsigned byte values and keeps 16 bits, e.g. 200 and 100 give 300, and sums
        // wrap past 65535.
        return sum & 0xFFFF;
    }
}
