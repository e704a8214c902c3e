/*
 * Reads the channel ID from an asset bundled with the game. Only the first line is used, trimmed
 * of surrounding whitespace.
 */
package cn.uc.gamesdk.storage;

import android.content.Context;

import cn.uc.gamesdk.log.SdkLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 渠道号：读取随游戏打包的 assets 文件 ucgamesdk/config/channel.txt 的第一行。
 */
public class ChannelConfig {
	private static final String TAG = "ChannelConfig";
	private static final String CHANNEL_FILE = "ucgamesdk/config/channel.txt";

	/**
	 * Returns "" when the file is missing or empty.
	 */
	public static String getChannelId(Context ctx) {
		String channelId = "";
		BufferedReader reader = null;
		try {
			// The text is decoded as UTF-8; a missing asset throws IOException, which is only
			// logged at debug level.
			reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(CHANNEL_FILE), "UTF-8"));
			String line = reader.readLine();
			if (line != null) {
				// Any lines after the first are ignored.
				channelId = line.trim();
			}
		} catch (IOException e) {
			SdkLog.debug(TAG, "getChannelId", "没有渠道号文件：" + CHANNEL_FILE);
		} finally {
			// Closed in finally, so a read failure after the open still releases the asset stream.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return channelId;
	}
}
