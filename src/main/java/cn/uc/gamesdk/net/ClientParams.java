/*
 * Holds the client fields sent with each request (version, os, channel, session id and a
 * device-info string) and serialises them to JSON under the keys ex, fr, os, si and ve. The
 * constructor fills defaults and reads the session id from SdkPreferences, while setSessionId
 * writes to the preferences before updating the field. extra stays null until refreshExtra calls
 * buildExtraInfo, which reads device identifiers, network name, screen size and MAC address
 * through the application context. A null field is written as an empty string.
 */
package cn.uc.gamesdk.net;

import android.content.Context;
import android.os.Build;

import cn.uc.gamesdk.core.AppContext;
import cn.uc.gamesdk.core.BuildInfo;
import cn.uc.gamesdk.http.ApnUtils;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.storage.SdkPreferences;
import cn.uc.gamesdk.util.DeviceUtils;

import org.json.JSONObject;

//////////////////////////////////////////////////
// 游戏客户端的参数
//////////////////////////////////////////////////
public class ClientParams
{
	private static final String TAG = "ClientParams";
	
	public ClientParams()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		// Can be null or empty when nothing is stored; hasSessionId treats both cases as having no
		// session.
		sessionId = SdkPreferences.getSi();
		channel = BuildInfo.DEVICE_INFO;
		os = "android";
		// A fixed string, sent as "ve".
		version = "2.1.2";
	}
	
	// session id 初始从本地存储中取出
	public String getSessionId() 				{return sessionId;}
	public void setSessionId(String sessionId) 	
	{
		// 先做本地持久化
		SdkPreferences.setSi(sessionId);
		// Persisting first means a later new ClientParams, which RequestParams creates when the
		// session id is empty, reloads this same id.
		this.sessionId = sessionId;
	}
	public String getExtra() { return extra;}
	public void setExtra(String extra) { this.extra = extra; }
	public String getVersion() { return version; }
	public String getOs() { return os; }
	public String getChannel() { return channel; }
	
	private String version; 	// 版本
	private String os;			// 操作系统 android
	private String channel; 	// 对应fr字段
	private String sessionId;	// 对应si字段
	private String extra;		// 设备信息，对应ex字段

	/**
	 * Uses the same keys as toJsonObject, but a failed put is logged as an error rather than a
	 * warning. Keys added before the failure are still returned.
	 */
	@Override
	public String toString()
	{
		JSONObject jObject = new JSONObject();
		
		try
		{
			if (extra != null)
				jObject.put("ex", extra);
			else
				jObject.put("ex", "");
			
			if (this.channel != null) 
				jObject.put("fr", this.channel);
			else
				jObject.put("fr", "");
			
			if (os != null) 
				jObject.put("os", os);
			else
				jObject.put("os", "");
			
			if (sessionId != null) 
				jObject.put(ParamKeys.SI, sessionId);
			else
				jObject.put(ParamKeys.SI, "");
			
			if (version != null)
				jObject.put("ve", version);
			else
				jObject.put("ve", "");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			SdkLog.error(TAG, "toString", "json exception", e.getMessage(), e);
		}
		
		return jObject.toString();
	}
	
	public boolean hasSessionId()
	{
		// Both null and "" count as no session.
		return (sessionId!=null && sessionId.length()>0);
	}
	
	public JSONObject toJsonObject()
	{
		JSONObject jObject = new JSONObject();
		
		try
		{	
			if (extra != null)
				jObject.put("ex", extra);
			else
				jObject.put("ex", "");
			
			if (this.channel != null) 
				jObject.put("fr", this.channel);
			else
				jObject.put("fr", "");
			
			if (os != null) 
				jObject.put("os", os);
			else
				jObject.put("os", "");
			
			if (sessionId != null) 
				jObject.put(ParamKeys.SI, sessionId);
			else
				jObject.put(ParamKeys.SI, "");
			
			if (version != null)
				jObject.put("ve", version);
			else
				jObject.put("ve", "");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			SdkLog.warn(TAG, "toJsonObject", "", e);
		}
		
		return jObject;
	}

	public void refreshExtra() 
	{
		extra = buildExtraInfo();
	}
	
	/**
	 * Returns pipe-separated key:value pairs in this order: imei, imsi, model, net, mobi, resX,
	 * resY, mac. String concatenation renders a null value as the text "null".
	 */
	public static String buildExtraInfo()
	{
		Context ctx = AppContext.getAppContext();
        String imei = DeviceUtils.getDeviceId(ctx);
        String imsi = DeviceUtils.getSubscriberId(ctx);
        String mobi = DeviceUtils.getPhoneNumber(ctx);
        String model = Build.MODEL;
        
        String net = ApnUtils.getApnName(ctx);
		String extra = "imei:" + imei + "|" + "imsi:" + imsi + "|"
                + "model:" + model + "|" + "net:" + net + "|" + "mobi:" + mobi + "|"
                + "resX:" + DeviceUtils.getScreenWidth(ctx)
                + "|resY:" + DeviceUtils.getScreenHeight(ctx)
                + "|mac:" + DeviceUtils.getMacAddress(ctx);		//mac地址
		return extra;
	}
}
