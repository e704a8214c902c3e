/*
 * Sends data reported by the game to the server asynchronously under "ucid.game.gameData",
 * together with the current sid. The data is wrapped in an object holding content and category. A
 * failed reply is only logged as a warning and never reaches the caller.
 */
package cn.uc.gamesdk.api;

import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.SdkListener;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.net.SdkServerClient;
import cn.uc.gamesdk.protocol.data.ExternalGameInfoData;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalDataCtrl {
	protected static final String TAG = "ExternalDataCtrl";
	
	public static void submitExternalData(String category, JSONObject data){
		final ExternalGameInfoData extGameInfoData = new ExternalGameInfoData();
		extGameInfoData.setSid(SdkContext.sid);
		try {
			// If building the wrapper throws, the game data stays unset and the request is still
			// posted.
			extGameInfoData.setGameData(buildExternalData(category, data));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SdkServerClient.postAsync(
				"ucid.game.gameData",
				extGameInfoData,
				new SdkListener() {
					@Override
					public void onResponse(SdkResponse response) {
						if(!response.isSuccess()){
							SdkLog.warn(TAG, "submitExternalData", "游戏数据收集接口出错,出错代码:"+response.getCode()+",出错信息:"+response.getMessage());
						}
					}
				});
		
	}
	
	private static JSONObject buildExternalData(String category, JSONObject data) throws JSONException {
		// For example, category c with data d becomes {"content": d, "category": c}.
		JSONObject externalData = new JSONObject();
		externalData.put("content", data);
		externalData.put("category", category);

		return externalData;
	}
}
