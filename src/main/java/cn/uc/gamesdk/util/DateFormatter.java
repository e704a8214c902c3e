/*
 * Formatting and parsing helpers: date and time strings through Android's DateFormat, amounts
 * through DecimalFormat, date parsing through SimpleDateFormat, plus string joining, JSON array
 * building and a blank check. Every method is static and stateless. Other utilities here call
 * isBlank.
 */
package cn.uc.gamesdk.util;

import android.text.format.DateFormat;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

import cn.uc.gamesdk.core.JsonSerializable;

public class DateFormatter {
	
	/**
	 * Produces a Chinese-style stamp, year, month and day followed by three spaces and the time.
	 */
	public static String getCurrentDateTime(){
		Date date = new Date(System.currentTimeMillis()); // 获取当前系统时间
		// HH is the 24-hour clock, so morning and evening times differ.
		return (String) DateFormat.format("yyyy年MM月dd日   HH:mm:ss",date);
	}
	
	/**
	 * The pattern uses Android DateFormat letters, for example "yyyy-MM-dd" or "kk:mm".
	 */
	public static String getCurrentTime(String format){
		Date date = new Date(System.currentTimeMillis()); // 获取当前系统时间
		return (String) DateFormat.format(format,date);
	}
	
	public static String formatDate(Date date, String format){
		return (String) DateFormat.format(format, date);
	}
	
	public static String formatAmount(float value) {
		// Up to two decimals are kept and trailing zeros dropped, so 12.5f gives "12.5", 3.0f
		// gives "3" and 0.456f gives "0.46".
		DecimalFormat df = new DecimalFormat("#0.##");
		return df.format(value);
	}
	
	
	/**
	 * Returns null when the text does not match the pattern; the error is only printed.
	 */
	public static Date parseDate(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date dt = null;
		try {
			 dt = sdf.parse(date);	
		}catch(ParseException e){
			e.printStackTrace();
		}
		
		return dt;
	}
	
	/**
	 * 返回分隔之后的字串
	 * @param gids 为值为long为元素的数组
	 * @param sp  指分隔符
	 */
	public static String join(ArrayList<Long> gids, String sp){
		// An empty list gives "", and [1, 2, 3] with "," gives "1,2,3"; the separator goes only
		// between items.
		String retStr = "";
		int len = gids.size();
		for(int k = 0; k<len; k++){
			if( k == 0){
				retStr += gids.get(k).toString();
			}
			else{
				retStr = retStr + sp + gids.get(k).toString();
			}
		}
		return retStr;
	}
	
	public static String toJsonArray(ArrayList<JsonSerializable> objects) {
		JSONArray jsonArr = new JSONArray();
		for (JsonSerializable o : objects) {
			// Each element supplies its own JSONObject, and the order of the list is kept.
			jsonArr.put(o.toJsonObject());
		}
		return jsonArr.toString();
	}
	
	public static boolean isBlank(String str) {
		// True for null, for "" and for text made only of whitespace, such as "   ".
		return str == null || str.length() == 0 || str.trim().length() == 0;
	}

}
