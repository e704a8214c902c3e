/*
 * Stand-in for the client of Alipay's secure-payment app (a billing app that is not part of this
 * project). It opens nothing and takes no payment: launch() answers false, "not started", so no
 * order is ever paid through it.
 */
package cn.uc.gamesdk.alipay;

import android.app.Activity;
import android.os.Handler;

public class MspLauncher {

	public boolean launch(String payInfo, Handler callback, int what, Activity activity) {
		return false;
	}
}
