/*
 * Holds one static callback listener per SDK operation and delivers results to those listeners on
 * the main thread. Each notify method posts a Runnable to SdkContext.mainHandler. When the
 * Runnable runs, it reads the current listener, logs a statistics event for success or failure,
 * then calls the listener with the status code and payload. Setters replace the stored listener,
 * so there is at most one listener per operation, shared across the process. gameUserLogin is only
 * stored and returned.
 */
package cn.uc.gamesdk.core;

import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDKStatusCode;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.UCFriendList;
import cn.uc.gamesdk.info.VipInfo;
import cn.uc.gamesdk.log.SdkLog;

public class AccountStore {
	/**
	 * Listeners are read when the posted Runnable runs, not when notify is called. A listener set
	 * or cleared in between is therefore the one that receives or misses the result.
	 */
	private static UCCallbackListener<String> initListener = null;
	private static UCCallbackListener<String> loginListener = null;
	private static UCCallbackListener<OrderInfo> payListener = null;
	private static UCCallbackListener<UCFriendList> friendListListener = null;
	private static UCCallbackListener<Boolean> isVipListener = null;
	private static UCCallbackListener<VipInfo> vipInfoListener = null;
	private static IGameUserLogin gameUserLogin = null;
	private static UCCallbackListener<String> userCenterListener = null;
	
	
	/**
	 * If no init listener is set, nothing is logged and the result is dropped. SUCCESS logs
	 * outcome S, and any other code logs A.
	 */
	public static void notifyInit(final int statusCode, final String message) {
		SdkContext.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (initListener != null) {
					if(statusCode == UCGameSDKStatusCode.SUCCESS){
						SdkLog.stat("init", "S", "");
					}else{
						SdkLog.stat("init", "A", "");
					}
					initListener.callback(statusCode, message);
				}
			}
		});
	}

	public static void notifyLogin(final int statusCode, final String message) {
		SdkContext.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (loginListener != null) {
					// This method has three outcomes: SUCCESS logs S, LOGIN_EXIT logs C, and every
					// other code logs A.
					if(statusCode == UCGameSDKStatusCode.SUCCESS){
						SdkLog.stat("login", "S", "");
					}else if(statusCode == UCGameSDKStatusCode.LOGIN_EXIT){
						SdkLog.stat("login", "C", "");
					}else {
						SdkLog.stat("login", "A", "");
					}
					loginListener.callback(statusCode, message);
				}
			}
		});
	}

	/**
	 * The order info is passed through exactly as the caller supplied it, on failure as well as on
	 * success.
	 */
	public static void notifyPay(final int statusCode, final OrderInfo orderInfo) {
		SdkContext.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (payListener != null) {
					if(statusCode == UCGameSDKStatusCode.SUCCESS){
						SdkLog.stat("pay", "S", "");
					}else{
						SdkLog.stat("pay", "A", "");
					}
					payListener.callback(statusCode, orderInfo);
				}
			}
		});
	}

	public static void notifyIsVip(final int statusCode, final Boolean isVip) {
		SdkContext.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isVipListener != null) {
					if(statusCode == UCGameSDKStatusCode.SUCCESS){
						SdkLog.stat("isUCVip", "S", "");
					}else{
						SdkLog.stat("isUCVip", "A", "");
					}
					isVipListener.callback(statusCode, isVip);
				}
			}
		});
	}

	public static void notifyVipInfo(final int statusCode, final VipInfo vipInfo) {
		SdkContext.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (vipInfoListener != null) {
					if(statusCode == UCGameSDKStatusCode.SUCCESS){
						SdkLog.stat("getUCVipInfo", "S", "");
					}else{
						SdkLog.stat("getUCVipInfo", "A", "");
					}
					vipInfoListener.callback(statusCode, vipInfo);
				}
			}
		});
	}

	public static void notifyFriendList(final int statusCode, final UCFriendList friendList) {
		SdkContext.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (friendListListener != null) {
					if(statusCode == UCGameSDKStatusCode.SUCCESS){
						SdkLog.stat("getUCZoneFriendList", "S", "");
					}else{
						SdkLog.stat("getUCZoneFriendList", "A", "");
					}
					friendListListener.callback(statusCode, friendList);
				}
			}
		});
	}
	
	/**
	 * Follows the same pattern as the other notify methods, with statistics logged under the
	 * userCenter event name.
	 */
	public static void notifyUserCenter(final int statusCode, final String message){
		SdkContext.mainHandler.post(new Runnable(){
			@Override
			public void run() {
				if(userCenterListener != null){
					if(statusCode == UCGameSDKStatusCode.SUCCESS){
						SdkLog.stat("userCenter", "S", "");
					}else{
						SdkLog.stat("userCenter", "A", "");
					}
					userCenterListener.callback(statusCode, message);
				}
			}
		});
	}

	/**
	 * Passing null removes the listener. Results notified afterwards are discarded without
	 * logging.
	 */
	public static void setInitListener(UCCallbackListener<String> initListener) {
		AccountStore.initListener = initListener;
	}

	public static void setLoginListener(UCCallbackListener<String> loginListener) {
		AccountStore.loginListener = loginListener;
	}

	public static void setPayListener(UCCallbackListener<OrderInfo> payListener) {
		AccountStore.payListener = payListener;
	}

	public static void setFriendListListener(UCCallbackListener<UCFriendList> friendListListener) {
		AccountStore.friendListListener = friendListListener;
	}

	public static IGameUserLogin getGameUserLogin() {
		return gameUserLogin;
	}

	/**
	 * Stored here for other code to read; none of the notify methods use it.
	 */
	public static void setGameUserLogin(IGameUserLogin gameUserLogin) {
		AccountStore.gameUserLogin = gameUserLogin;
	}

	public static void setIsVipListener(UCCallbackListener<Boolean> isVipListener) {
		AccountStore.isVipListener  = isVipListener;
	}

	public static void setVipInfoListener(UCCallbackListener<VipInfo> vipInfoListener) {
		AccountStore.vipInfoListener = vipInfoListener;
	}
	
	public static void setUserCenterListener(UCCallbackListener<String> userCenterListener){
		AccountStore.userCenterListener = userCenterListener;
	}
}
