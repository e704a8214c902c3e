/*
 * Process-wide mutable state shared by the SDK: the main-thread handler, the application context,
 * game and payment settings, and the logged-in user's session data. Every field is public static
 * and is written directly by other classes. saveGlobals and restoreGlobals copy this state into
 * and out of an Android Bundle by reflection. This lets the values be rebuilt from a Bundle after
 * the static fields have been reset.
 */
package cn.uc.gamesdk.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.UCUIStyle;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.log.SdkLog;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class SdkContext {
	private static final String TAG = "GlobalVars";
	// 主线程的handler
	public static Handler mainHandler = new Handler(Looper.getMainLooper());
	// 全局应用的Context
	public static Context appContext = null;
	// 初始化成功
	public static boolean initialized = false;
	public static GameParamInfo gameParams = null;
	public static String sid = null;
	// 渠道号
	public static String channelId = "";
	/**
	 * Holds one of the BuildInfo MODE_* values.
	 */
	public static int payMode = BuildInfo.MODE_NONE;
	public static String clientId="";
	public static String gameName ="";
	public static String cmccPayConfig = "";

	public static boolean loggedIn = false;
	public static String sessionKey = "";
	public static String userId ="";
	public static int ucid = 0;
	public static String userName = null;
	public static String randomPassword = "";
	public static boolean isRandomPassword = false;
	public static String loginTypeName = null;
	public static PaymentInfo paymentInfo = null;
	public static UCUIStyle uiStyle = UCUIStyle.STANDARD;

	public static boolean debugMode = false;
	public static boolean isSandbox = false;
	public static boolean isFullScreen = false;
	public static boolean frontUpdateDisabled = false;
	public static boolean webActivityActive = false;

	public static HashMap<String, Long> startTimes = new HashMap<String, Long>();

	/**
	 * Saves every static, non-final field declared here, using the field name as the key.
	 * Primitives use their own Bundle type and Strings are stored as strings. Any other field is
	 * saved only when its declared type is Serializable, so startTimes (a HashMap) is saved, while
	 * mainHandler and appContext are skipped because Handler and Context fit none of these cases.
	 * Renaming a field breaks restoring Bundles saved earlier. A null bundle does nothing, and any
	 * exception ends the loop with only the earlier fields written.
	 */
	public static void saveGlobals(Bundle bundle){
		if(bundle != null){
			try{
				Field[] fields = SdkContext.class.getDeclaredFields();
				for(Field field : fields){
					int modifiers = field.getModifiers();
					Class<?> tc = field.getType();
					String sFieldName = field.getName();
					if(Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)){
						if(tc.isPrimitive()){
							if(tc.equals(int.class)){
								bundle.putInt(sFieldName, field.getInt(null));
							}else if(tc.equals(boolean.class)){
								bundle.putBoolean(sFieldName, field.getBoolean(null));
							}else if(tc.equals(byte.class)){
								bundle.putByte(sFieldName, field.getByte(null));
							}else if(tc.equals(char.class)){
								bundle.putChar(sFieldName, field.getChar(null));
							}else if(tc.equals(short.class)){
								bundle.putShort(sFieldName, field.getShort(null));
							}else if(tc.equals(float.class)){
								bundle.putFloat(sFieldName, field.getFloat(null));
							}else if(tc.equals(double.class)){
								bundle.putDouble(sFieldName, field.getDouble(null));
							}else if(tc.equals(long.class)){
								bundle.putLong(sFieldName, field.getLong(null));
							}
						}else if(tc.equals(String.class)){
							bundle.putString(sFieldName, (String)field.get(null));
						}else if(Serializable.class.isAssignableFrom(tc)){
							bundle.putSerializable(sFieldName, (Serializable) field.get(null));
						}
					}

				}
			}catch(Exception e){
				SdkLog.error(TAG, "save", "unknown error", "保存全局变量出错！", e);
			}
		}
	}

	/**
	 * Reads back the same set of fields by name. A missing key does not keep the current value:
	 * primitives become 0 or false, and String and Serializable fields become null. For example,
	 * restoring from an empty Bundle changes channelId from "" to null. An exception ends the
	 * loop, leaving the fields restored so far set and the rest unchanged.
	 */
	public static void restoreGlobals(Bundle bundle){
		if(bundle != null){
			try{
				Field[] fields = SdkContext.class.getDeclaredFields();
				for(Field field : fields){
					int modifiers = field.getModifiers();
					Class<?> tc = field.getType();
					String sFieldName = field.getName();
					if(Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)){
						if(tc.isPrimitive()){
							if(tc.equals(int.class)){
								field.setInt(null, bundle.getInt(sFieldName, 0));
							}else if(tc.equals(boolean.class)){
								field.setBoolean(null, bundle.getBoolean(sFieldName, false));
							}else if(tc.equals(byte.class)){
								field.setByte(null, bundle.getByte(sFieldName, (byte)0));
							}else if(tc.equals(char.class)){
								field.setChar(null, bundle.getChar(sFieldName, (char)0));
							}else if(tc.equals(short.class)){
								field.setShort(null, bundle.getShort(sFieldName, (short)0));
							}else if(tc.equals(float.class)){
								field.setFloat(null, bundle.getFloat(sFieldName, 0));
							}else if(tc.equals(double.class)){
								field.setDouble(null, bundle.getDouble(sFieldName, 0));
							}else if(tc.equals(long.class)){
								field.setLong(null, bundle.getLong(sFieldName, 0));
							}
						}else if(tc.equals(String.class)){
							field.set(null, bundle.getString(sFieldName));
						}else if(Serializable.class.isAssignableFrom(tc)){
							field.set(null, bundle.getSerializable(sFieldName));
						}
					}

				}
			}catch(Exception e){
				SdkLog.error(TAG, "read", "unknown error", "恢复全局变量出错！", e);
			}
		}
	}

}
