package cn.uc.gamesdk.log;

/**
 * 日志记录的类型。
 * The order runs from the most to the least important: LogFlusher uploads the entries whose
 * ordinal is below the server's log level, so level 1 sends errors only and level 5 sends all.
 */
public enum LogType {
	/**
	 * Reordering these constants changes which entries LogFlusher uploads at a given level.
	 */
	ERROR, STAT, UPDATE, WARN, DEBUG
}
