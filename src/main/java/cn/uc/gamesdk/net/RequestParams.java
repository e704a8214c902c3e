/*
 * Builds the JSON body for one service call, with the fields id, service, data, game and client.
 * The ClientParams and GameParams objects are static and shared by all instances. The constructor
 * creates them on first use, and it replaces ClientParams whenever that object has no session id,
 * so a session id stored later in SdkPreferences is picked up.
 */
package cn.uc.gamesdk.net;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.log.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

// http请求参数
public class RequestParams
{
	private static final String TAG = "RequestParams";
	
	private static ClientParams clientParams;
	private static GameParams gameParams;
	
	public RequestParams(String service)
    {
        if(clientParams == null)
        {
        	clientParams = new ClientParams();
        }
        else {
            if (!clientParams.hasSessionId()) {
                clientParams = new ClientParams();
            }
        }
        
        if (gameParams == null)
        {
        	gameParams = new GameParams();
        }
        
        this.service = service;
	}
	
	private String service;			// 服务名
	private JSONObject data;
	private long timestamp;		// 请求id，取当前时间
	
	public void setData(JsonSerializable data)
	{
		if(data != null)
		{
			// A null argument leaves data unchanged; on a new instance it stays null and is sent
			// as "".
			this.data = data.toJsonObject();
		}
	}
	
	public void setData(String dataJsonStr)
	{
		try 
		{
			// On a parse failure data keeps its earlier value and only an error is logged.
			this.data = new JSONObject(dataJsonStr);
		}
		catch (JSONException e) 
		{
			SdkLog.error(TAG, "setDataJsonStr", "json exception", "解析json数据失败");
		}
		
	}
	
	@Override
	public String toString()
	{
		JSONObject jObject = new JSONObject();
		
		try
		{
			// Set on every call, so serialising the same instance twice gives two different ids.
			timestamp = System.currentTimeMillis();
			jObject.put(ParamKeys.ID, timestamp);
			jObject.put("service", service);

			if (data != null)
				jObject.put(ParamKeys.DATA, data);
			else
				jObject.put(ParamKeys.DATA, "");
			
			if (gameParams != null)
				jObject.put("game", gameParams.toJsonObject());
			else
				jObject.put("game", "");
			
			if (clientParams != null)
			{
                // Device info is rebuilt each time, so the ex field reflects the current network
                // and device state.
                clientParams.refreshExtra();
				jObject.put("client", clientParams.toJsonObject());
			}
			else
				jObject.put("client", "");
		}
		catch(Exception e)
		{
			SdkLog.warn(TAG, "toString", "", e);
		}
		
		return jObject.toString();
	}
	
	public String getService()
	{
		return service;
	}
}
