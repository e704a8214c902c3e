/*
 * Base64 conversion through android.util.Base64. Encoding emits one unbroken line. Decoding uses
 * the default flags and turns malformed input into the checked DecodeException.
 */
package cn.uc.gamesdk.security;

import android.util.Base64;

/**
 * 字节与文本之间的 Base64 编解码
 */
public class ByteStringCodec {

    /**
     * Encodes without line breaks.
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws DecodeException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // The original IllegalArgumentException is kept as the cause.
            throw new DecodeException("bad base-64", e);
        }
    }
}
