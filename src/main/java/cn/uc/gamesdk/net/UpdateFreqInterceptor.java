/*
 * Single-method callback that is handed the integer update frequency read from a response.
 */
package cn.uc.gamesdk.net;

/**
 * 收到服务器响应state中的资源更新频率（updateFreq）时调用，在单独的线程上。
 */
public interface UpdateFreqInterceptor
{
	public void onUpdateFreq(int updateFreq);
}
