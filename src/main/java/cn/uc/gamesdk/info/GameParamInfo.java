/*
 * Serializable holder for the numeric ids of the running game (game, cp, channel, server) plus an
 * ExInfo object, read and written only through plain getters and setters; CommonService reads the
 * game, cp and server ids from SdkContext.gameParams.
 */
package cn.uc.gamesdk.info;

import java.io.Serializable;

/**
 * 游戏参数说明
 * 游戏参数主要包含了游戏的相关内容的信息
 */
public class GameParamInfo implements Serializable{
	/**
	 * Fixed serial id, so serialized instances stay readable as long as the field set is
	 * compatible.
	 */
	private static final long serialVersionUID = -764793689144915374L;
	
	private int gameId;
	private int cpId; 
	private int channelId;
	private int serverId;

	private ExInfo exInfo;


	public GameParamInfo() {
	}
	
	public int getGameId(){
		return gameId;
	}

	public void setGameId(int gameId){
		this.gameId = gameId;
	}
	
	public int getCpId(){
		return cpId;
	}
	
	public void setCpId(int cpId){
		this.cpId = cpId;
	}

	/**
	 * Kept but deprecated; getGameInfo in CommonService reports SdkContext.channelId instead of
	 * this value.
	 */
	@Deprecated
	public int getChannelId() {
		return channelId;
	}

	@Deprecated
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getServerId() {
		return serverId;
	}
	
	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	
	public ExInfo getExInfo() {
		return exInfo;
	}
	
	public void setExInfo(ExInfo exInfo) {
		this.exInfo = exInfo;
	}
	
}
