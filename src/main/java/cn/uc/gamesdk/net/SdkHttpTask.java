/*
 * Runs SdkServerClient.post on an AsyncTask background thread, then passes the resulting
 * SdkResponse to the listener from onPostExecute on the UI thread.
 */
package cn.uc.gamesdk.net;

import android.os.AsyncTask;

import cn.uc.gamesdk.core.JsonSerializable;

public class SdkHttpTask extends AsyncTask
{

    @Override
    protected Object doInBackground(Object... params) 
    {
        // The execute arguments are ignored; the request uses the url, service and data given to
        // the constructor.
        return fetchResponse(params);
    }

    @Override
    protected void onPostExecute(Object result) 
    {
    	deliverResponse((SdkResponse)result);
    }

    public SdkHttpTask(SdkListener sdkListener, String url, 
    		String service, JsonSerializable data) 
    {
    	this.listener = sdkListener;
    	this.url = url;
        this.service = service;
    	this.data = data;
    }

    protected SdkResponse fetchResponse(Object... params)
    {
    	SdkResponse response = SdkServerClient.post(url, service, data);
        return response;
    }

    protected void deliverResponse(SdkResponse response)
    { 
    	super.onPostExecute(response);
    	// listener must be non-null, or delivery fails after the request has already completed.
    	listener.onResponse(response);
    }
    
    private SdkListener listener;
    private String url;
    private String service;
    private JsonSerializable data;
}
