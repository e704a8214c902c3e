/*
 * Carries the game identifiers sent with each request. cpId, gameId and serverId are copied from
 * SdkContext.gameParams, and channelId from SdkContext.channelId, both at construction and again
 * before every serialisation.
 */
package cn.uc.gamesdk.net;

import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONObject;

//////////////////////////////////////////////////
// 游戏的参数
//////////////////////////////////////////////////
public class GameParams
{
	private static final String TAG = "GameParams";
	
	public GameParams()
	{
		loadFromConfig();
	}
	
	private void loadFromConfig()
	{
		cpId = SdkContext.gameParams.getCpId();
		gameId = SdkContext.gameParams.getGameId();
		channelId = SdkContext.channelId;
		serverId = SdkContext.gameParams.getServerId();
	}

	public int getCpId() { return cpId; };
	public int getGameId() { return gameId; }
	public String getChannelId() { return channelId; }
	public int getServerId() { return serverId; }
	/**
	 * The value lasts only until the next toJsonObject call, which reloads serverId from
	 * SdkContext.gameParams and overwrites it.
	 */
	public void setServerId(int serverId) { this.serverId = serverId; }
	
	@Override
	public String toString()
	{
		return toJsonObject().toString();
	}

	public JSONObject toJsonObject()
	{
		JSONObject jObject = new JSONObject();
		// 每次生成时都重新加载
		loadFromConfig();
		try
		{
			jObject.put("cpId", cpId);
			jObject.put("gameId", gameId);
			jObject.put("channelId", channelId);
			jObject.put("serverId", serverId);
		}
		catch(Exception e)
		{
			SdkLog.warn(TAG, "toJsonObject", "", e);
		}
		
		return jObject;
	}
	
	private int cpId;
	private int gameId;
	private String channelId;
	private int serverId;
}
