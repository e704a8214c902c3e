/*
 * Checked exception that carries a message and the underlying cause of a failed decode.
 */
package cn.uc.gamesdk.security;

/**
 * 文本不是合法的 Base64 编码时由 ByteStringCodec.decode 抛出。
 */
public class DecodeException extends Exception {
    private static final long serialVersionUID = 1L;

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
