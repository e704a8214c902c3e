package cn.uc.gamesdk.log;

import cn.uc.gamesdk.core.SdkContext;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Writer behind SdkLog. It keeps the latest entries until LogFlusher takes them (at most
 * maxEntries; the oldest are dropped), and the start times of timed businesses in
 * SdkContext.startTimes.
 */
public final class Logger
{
	private static final LinkedList<Entry> entries = new LinkedList<Entry>();
	/**
	 * This is the default cap, and setMaxEntries changes it. A cap of 0 leaves the buffer empty
	 * after every write.
	 */
	private static int maxEntries = 10;
	
	public static final class Entry
	{
		public final LogType type;
		public final String content;
		
		Entry(LogType type, String content)
		{
			this.type = type;
			this.content = content;
		}
	}
	
	public static synchronized void write(String content, LogType logType)
	{
		entries.add(new Entry(logType, content));
		// The oldest entries are dropped first, so a burst of writes keeps only the newest
		// maxEntries.
		while (entries.size() > maxEntries)
			entries.removeFirst();
	}
	
	public static synchronized void setMaxEntries(int size)
	{
		maxEntries = size;
		// Shrinking the cap trims the buffer at once and drops the oldest entries.
		while (entries.size() > maxEntries)
			entries.removeFirst();
	}
	
	/**
	 * 取出所有未上传的日志
	 */
	public static synchronized ArrayList<Entry> takeEntries()
	{
		// The copy and the clear happen under the same lock, so no entry is lost between them or
		// taken twice.
		ArrayList<Entry> taken = new ArrayList<Entry>(entries);
		entries.clear();
		return taken;
	}
	
	/**
	 * 开始计时
	 */
	public static void beginTiming(String business, long startTime)
	{
		SdkContext.startTimes.put(business, startTime);
	}
	
	/**
	 * 是否正在计时：有开始时间且未被重置
	 */
	public static boolean isTiming(String business)
	{
		Long startTime = SdkContext.startTimes.get(business);
		// A value of 0 marks a business that resetTiming has ended.
		return startTime != null && startTime > 0;
	}
	
	public static long getStartTime(String business)
	{
		Long startTime = SdkContext.startTimes.get(business);
		// An unknown business reads as 0, the same as one that was reset.
		return startTime != null ? startTime : 0;
	}
	
	/**
	 * 结束计时。The key stays with the value 0, so this may run while SdkLog.finishFiltered
	 * iterates the map.
	 */
	public static void resetTiming(String business)
	{
		if (SdkContext.startTimes.containsKey(business))
			SdkContext.startTimes.put(business, 0L);
	}
}
