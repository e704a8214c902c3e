/*
 * Wraps one update-log message so that toString returns the text exactly as it was given.
 */
package cn.uc.gamesdk.log;

/**
 * 一条资源更新日志，SdkLog.logResult 按其文本记录。
 */
public class UpdateLog {
	private String text;

	public UpdateLog(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
