package cn.uc.gamesdk;

/**
 * SDK接口的结果回调，statusCode 取 UCGameSDKStatusCode 里的值。
 */
public interface UCCallbackListener<T> {
    /**
     * Check statusCode before using data; failures can report null data.
     */
    public void callback(int statusCode, T data);
}
