/*
 * Single-method callback that receives the SdkResponse of a finished asynchronous request.
 */
package cn.uc.gamesdk.net;

/**
 * 异步请求的结果回调，在UI线程上调用。
 */
public interface SdkListener
{
	public void onResponse(SdkResponse response);
}
