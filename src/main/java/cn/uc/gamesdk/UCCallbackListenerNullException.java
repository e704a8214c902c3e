/*
 * Checked exception that carries only a message. serialVersionUID is fixed at 1 for serialization.
 */
package cn.uc.gamesdk;

/**
 * 回调侦听器或必需的参数为空时抛出。
 */
public class UCCallbackListenerNullException extends Exception {
    private static final long serialVersionUID = 1L;

    public UCCallbackListenerNullException(String message) {
        super(message);
    }
}
