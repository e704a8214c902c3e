/*
 * Generic callback that receives one result of type T.
 */
package cn.uc.gamesdk.core;

public interface ResultCallback<T> {
	public void onResult(T result);
}
