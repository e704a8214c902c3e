/*
 * Static logging front end. Each call builds one backtick-separated line, passes it to
 * Logger.write with a LogType, and copies it to the Android log under a fixed tag. Debug, warn and
 * error calls are gated by comparing ordinals against the static logLevel; update and stat calls
 * are not gated. Error writes and finished timed stats also call LogFlusher.flush. Timed stats
 * work in pairs: an "enter" step starts timing a business in Logger, and a later step writes the
 * record with the stored start time and clears it. finishFiltered closes open timings found in
 * SdkContext.startTimes.
 */
package cn.uc.gamesdk.log;

import android.util.Log;

import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.api.LogFlusher;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.http.ApnUtils;
import cn.uc.gamesdk.util.DateFormatter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

public final class SdkLog
{
	private static final String TAG = "UCGameSdk";
	/**
	 * Shared by every caller in the process. It stays DEBUG until setLogLevel replaces it.
	 */
	private static UCLogLevel logLevel = UCLogLevel.DEBUG;
	
	public static void setLogLevel(UCLogLevel level)
	{
		logLevel = level;
	}
	
	public static void debug(String className, String methodName,
			String msg)
	{
		debug(className, methodName, msg, null);
	}
	
	public static void debug(String className, String methodName,
			String msg, Exception e)
	{
		// The gate compares enum ordinals, so whether a message passes depends on the declaration
		// order of UCLogLevel.
		if (logLevel.ordinal() >= UCLogLevel.DEBUG.ordinal())
		{
			log(LogType.DEBUG, className, methodName, msg, e);	
		}
	}
	
	public static void warn(String className, String methodName,
			String msg)
	{
		warn(className, methodName, msg, null);
	}
	
	public static void warn(String className, String methodName,
			String msg, Exception e)
	{
		// The same ordinal test as debug, against WARN; warn records are not flushed.
		if (logLevel.ordinal() >= UCLogLevel.WARN.ordinal())
			log(LogType.WARN, className, methodName, msg, e);	
	}
	
	public static void error(String className, String methodName,
			String bussiness, String msg)
	{
		error(className, methodName, bussiness, msg, null);
	}
	
	public static void error(String className, String methodName,
			String bussiness, String msg, Exception e)
	{
		error(className, methodName, bussiness, msg, e, 2);
		
	}
	
	/**
	 * error：可以为同一个exception给出不同的level。
	 * @param errorLevel		错误等级，其它重载默认为2。
	 */
	public static void error(String className, String methodName,
			String bussiness, String msg, Exception e, int errorLevel)
	{
		if (logLevel.ordinal() >= UCLogLevel.ERROR.ordinal())
		{
			writeError(className, methodName, bussiness, msg, e, errorLevel);
			// Only the error path flushes immediately; debug and warn writes are left to Logger.
			LogFlusher.flush();
		}
	}
	
	public static void error(String className, String methodName, Exception e)
	{
		// Uses level 1 and the business "unknown error". The message is the exception's stack
		// trace alone.
		error(className, methodName, "unknown error", null, e, 1);
	}
	
	private static void writeError(String className, String methodName,
			String bussiness, String msg, Exception e, int errLevel)
	{
		// 如果有exception，则拼出stackTracke来
		if (e != null)
		{
			// 结合参数msg带入的文本信息
			if (!DateFormatter.isBlank(msg))
			{
				msg = msg + "\r\n" + stackTraceOf(e);
			}
			else
				msg = stackTraceOf(e);
		}
		
		// The user id and network name are read at write time, so each record carries the values
		// current when the error was logged.
		int ucid = SdkContext.ucid;						// 用户ID
		String ap = ApnUtils.getApnName(SdkContext.appContext);	// 网络类型
		
		if (className == null)		
			className = "";
		if (methodName == null)
			methodName = "";
		if (bussiness == null)
			bussiness = "";
		if (ap == null)
			ap = "";
		if (msg == null)
			msg = "";
		
		// Layout is className`methodName`ucid`errLevel`business`apn`msg. Newlines become <br> and
		// carriage returns are dropped so the record stays on one line, e.g. "a\r\nb" becomes
		// "a<br>b". The Android copy below gets the raw multi-line msg.
		String content = String.format(
				"%s`%s`%d`%d`%s`%s`%s",
				className, methodName, ucid, errLevel, bussiness, ap,
				msg.replace("\n", "<br>").replace("\r", ""));
		Logger.write(content, LogType.ERROR);	
		logToAndroid(LogType.ERROR, msg);
	}

	
	public static void logResult(UpdateLog res)
	{
		// Class and method are empty, so the written line starts with two backticks followed by
		// res.toString().
		update("", "", res.toString());
	}
	
	public static void update(String className, String methodName,
			String msg)
	{
		log(LogType.UPDATE, className, methodName, msg, null);
	}
	
	/**
	 * 封装写日志的操作，格式：className`methodName`msg
	 */
	private static void log(LogType logType, String className,
			String methodName, String msg, Exception e)
	{
		// 如果有exception，则拼出stackTracke来
		if (e != null)
		{
			// 结合参数msg带入的文本信息
			if (!DateFormatter.isBlank(msg))
			{
				msg = msg + "\r\n" + stackTraceOf(e);
			}
			else
				msg = stackTraceOf(e);
		}
		
		// 上面已经对msg及exception进行了拼装
		if (className == null)		
			className = "";
		if (methodName == null)
			methodName = "";
		
		// Unlike writeError, newlines are kept, so a stack trace spans several lines in the
		// record.
		msg = String.format("%s`%s`%s", className, methodName, msg);
		Logger.write(msg, logType);	
		logToAndroid(logType, msg);
	}
	
	/**
	 * 以当前时间记录统计步骤
	 */
	public static void stat(String business
			, String step, String content)
	{
		recordStat(business, step, content, System.currentTimeMillis());
	}
	
	public static void recordStat(String business
			, String step, String content, long timeStamp)
	{
		// step must be non-null. "enter" starts timing with the current clock and ignores
		// timeStamp; any other step is treated as an end step.
		if (step.equals("enter"))
		{		
			// 进入动作：开始计时
			Logger.beginTiming(business, System.currentTimeMillis());
		}
		else
		{
			// 仅对已开始计时的业务记录结束
			if (Logger.isTiming(business))
			{	
				// An end step for a business that was never entered, or was already finished,
				// writes nothing.
				int ucid = SdkContext.ucid;		// 用户ID
				// 格式：business`step`startTime`endTime`ID`content
				String msg = String.format("%s`%s`%d`%d`%d`%s",
					business,
					step, 
					Logger.getStartTime(business),	// 起始时间
					timeStamp,
					ucid,			// UCID
					content);
				
				Logger.write(msg, LogType.STAT);
				logToAndroid(LogType.STAT, msg);
				// 清除本条业务的开始记录，表明已经结束。
				Logger.resetTiming(business);
				// Each completed timing is flushed right away, like an error.
				LogFlusher.flush();
			}
		}	
	}
	
	/**
	 * 即时记录统计行为，不走进入-结束的计时流程。
	 */
	public static void statInstant(String business, String step, String content)
	{	
		// Start and end times are written as 0 and 0, no timing state is read or changed, and
		// nothing is flushed.
		int ucid = SdkContext.ucid;		// 用户ID
		// 格式：business`step`startTime`endTime`ID`content
		String msg = String.format("%s`%s`%d`%d`%d`%s",
			business,
			step, 
			0, 
			0,
			ucid,			// UCID
			content);
		
		Logger.write(msg, LogType.STAT);
		logToAndroid(LogType.STAT, msg);
	}
	
	// 收尾
	public static void finishAll()
	{
		// An empty filter matches every business; each is closed with result "K" and end time 0.
		finishFiltered("", "K", 0);
	}
	
	public static void closePages()
	{
		// Closes only businesses whose key starts with "page.", stamped with the current time.
		finishFiltered("page.", "close", System.currentTimeMillis());
	}
	
	public static void completeAll()
	{
		finishFiltered("", "C", System.currentTimeMillis());
	}
	
	/**
	 * Walks SdkContext.startTimes and closes each entry whose value is positive and whose key
	 * matches the filter. An empty filter matches all keys; otherwise the key must start with it.
	 * Example: filter "page." with keys "page.login" and "pay" closes only "page.login".
	 */
	private static void finishFiltered(String filter, String result, long endTimeStamp)
	{
		Iterator<Map.Entry<String, Long>> iter = null;
		
		// 提交所有未结束的计时记录
		iter = SdkContext.startTimes.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String,Long> entry = iter.next();
			String business = entry.getKey();
			Long val = entry.getValue();
			// 如果还未被提交（值为正数），则直接提交
			if (val > 0 && filter != null && 
				( (filter.length()>0) && business.startsWith(filter) || filter.length()==0))
			{
				// The record goes through recordStat, so it must still pass that method's
				// Logger.isTiming check before anything is written.
				recordStat(business, result, "",  endTimeStamp);
				Logger.resetTiming(business);
			}
		}
	}
	
	/**
	 * DEBUG maps to d, WARN to w, ERROR to e, and both UPDATE and STAT to i; any other type prints
	 * nothing.
	 */
	private static void logToAndroid(LogType logType, String msg)
	{
		if (logType == LogType.DEBUG)
			Log.d(TAG,  msg);
		if (logType == LogType.WARN)
			Log.w(TAG, msg);
		if (logType == LogType.ERROR)
			Log.e(TAG, msg);
		if (logType == LogType.UPDATE)
			Log.i(TAG, msg);
		if (logType == LogType.STAT)
			Log.i(TAG, msg);
	}
	
	/**
	 * Prints the trace into an in-memory buffer and converts it with the platform default charset.
	 */
	private static String stackTraceOf(Exception e)
	{
		ByteArrayOutputStream baos   =   new ByteArrayOutputStream();
		PrintStream  ps   =   new  PrintStream(baos);
		e.printStackTrace(ps);
		return  baos.toString();
	}
	
}
