/*
 * Reads device facts through Android system services: screen size in pixels from WindowManager,
 * phone number, device id and subscriber id from TelephonyManager, and the MAC address from
 * WifiManager. The phone number falls back to a record in the CMCC auth-info store, looked up by
 * subscriber id, when the line number is blank.
 */
package cn.uc.gamesdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.uc.gamesdk.account.GamePayInfo;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.dao.CmccAuthInfoDao;

public class DeviceUtils {
	
	public static int getScreenWidth(Context ctx) {
	    DisplayMetrics metrics = new DisplayMetrics();
	    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
	    // The metrics come from the default display.
	    wm.getDefaultDisplay().getMetrics(metrics); 
	    
	    return metrics.widthPixels;
	}
	
	public static int getScreenHeight(Context ctx) {
	    DisplayMetrics metrics = new DisplayMetrics();
	    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(metrics); 
	    
	    return metrics.heightPixels;
	}
	
	public static String getPhoneNumber(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String phone = tm.getLine1Number();
		// Numbers of 11 characters or fewer are kept as they are; only a blank number triggers the
		// database lookup.
		if (phone == null || phone.length() <= 11) {
			CmccAuthInfoDao dao = DaoFactory.createCmccAuthInfoDao();
			if (DateFormatter.isBlank(phone)) {
				// The subscriber id is the key into the stored payment and auth records, and a
				// record's phone number replaces the blank one.
				GamePayInfo authInfo = dao.getBySubscriberId(getSubscriberId(ctx));
				if (authInfo != null) {
					phone = authInfo.getPhoneNumber();
				}
			}
		} else {  // 只保留最后11位
			// A longer number such as "+86" followed by 11 digits is cut to its final 11
			// characters, which drops the country prefix.
			phone = phone.substring(phone.length() - 11, phone.length());
		}
		return phone;
	}
	
	public static String getDeviceId(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	public static String getSubscriberId(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	public static String getMacAddress(Context ctx) {
		// Stays "" when the Wi-Fi service or its connection info is unavailable.
		String mac = "";

		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (null == wifiManager ? null : wifiManager.getConnectionInfo());
		if (null != info) {
			mac = info.getMacAddress();
		}

		return mac;
	}
}
