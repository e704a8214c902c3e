/*
 * Synchronous HTTP client for service calls. Each public post method wraps its data in
 * RequestParams and sends the serialised string to syncPost, and postAsync runs the same path
 * through SdkHttpTask. syncPost resolves the URL, taking it from UrlConfig when blank, logs a
 * masked copy of the body, encrypts the body with PasswordEncoder, and posts it. A response that
 * EncryptionDetector recognises is decrypted. Blank URLs, unrecognised responses and exceptions
 * all end with SdkResponse.forService(service).
 */
package cn.uc.gamesdk.net;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

import cn.uc.gamesdk.core.JsonSerializable;
import cn.uc.gamesdk.http.HttpConnection;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.security.EncryptionDetector;
import cn.uc.gamesdk.security.PasswordEncoder;
import cn.uc.gamesdk.util.DateFormatter;

public class SdkServerClient
{
	private static final String TAG = "SdkHttpWorker";
	
	/**
	 * 同步请求POST
	 */
	public static SdkResponse post(String url, String service, JsonSerializable data)
	{
		RequestParams params = new RequestParams(service);
		params.setData(data);
		
		return syncPost(url, params.toString(), service);
	}
	
	/**
	 * 同步请求POST，使用服务对应的url
	 */
	public static SdkResponse postService(String service, JsonSerializable data)
	{
		RequestParams params = new RequestParams(service);
		params.setData(data);

        // A null url makes syncPost look up the service's URL in UrlConfig.
        return syncPost(null, params.toString(), service);
	}
	
	/**
	 * 同步请求POST
	 */
	public static SdkResponse postJson(String url, String service, String 
			dataJsonStr)
	{
		RequestParams params = new RequestParams(service);
		params.setData(dataJsonStr);
		
		return syncPost(url, params.toString(), service);
	}
	
	/**
	 * 异步post请求
	 */
	public static void postAsync(String service, JsonSerializable data, SdkListener sdkListener)
	{
		(new SdkHttpTask(sdkListener, null, service, data)).execute(null, null);
	}
	
	/**
	 * 内部同步请求POST方法。
	 */
	private static SdkResponse syncPost(String url, String body, String service)
	{
		// Created before the URL check because getStatusCode is read from it after the post.
		HttpConnection httpConn = new HttpConnection();
		
		// 如果没有自定义url，则从全局配置中取对应服务的url。
		if (DateFormatter.isBlank(url))
			url = UrlConfig.getUrlForService(service);
		
		String logCommStr = " url=" + url + ",service=" + service;
		String logCommErrorStr = logCommStr + ",errorMsg=";
		
		SdkResponse rsp = null;

		// url为空时直接返回失败响应
		if (DateFormatter.isBlank(url))
		{
			SdkLog.error(TAG, "syncPostInternal", 
				"specific interface network problem", 
				"error:" + logCommErrorStr + ",请求sdkserver的url为空!!! ");
			// Reached when the URL is still blank after the UrlConfig lookup; no request is sent.
			rsp = SdkResponse.forService(service);
		}
		else
		{
			String msgContent;
			// 把password和newPassword给屏蔽了。
			if(body.contains("\"password\":\"") || body.contains("\"newPassword\":\""))
			{
				// ？是后面的限定符，.表示任意字符；*表示之前的字符匹配0次或更多次； 
				// 意即将密码部分变成一个*号
				msgContent = body.replaceAll("\"(password|newPassword)\":\".*?\"", "\"$1\":\"*\"");
			}
			else
				msgContent = body;
			
			// Only the logged copy has the passwords masked; the body that is sent keeps them. The
			// lazy match stops at the next quote, e.g. "password":"abc" becomes "password":"*".
			SdkLog.debug(TAG, "syncPostInternal", "request:" + logCommStr + ",content=" + msgContent);
			
			////////////////////////////////////////////////////////////
			// 请求
			////////////////////////////////////////////////////////////
			byte[] encodedSendBytes = PasswordEncoder.encrypt(body);
	
	    	try
	        {	            
	    		// 请求
	    		byte[] rspBytes = httpConn.postBody(url, encodedSendBytes);
	    		
	            // 解密响应
	            if (EncryptionDetector.isEncrypted(rspBytes))
	            {
	                // 如果判断为加密，尝试解密
	                String result = PasswordEncoder.decryptWithDefaultKeys(rspBytes);
	                String msgResultContent;
					// Only the "password" key is masked in the response log; the SdkResponse below
					// receives the unmasked text.
					if(result.contains("\"password\":\""))
					{
                        // 将正常的返回结果串的敏感内容换成 *
						msgResultContent = result.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"");
					}
					else
						msgResultContent = result;
					SdkLog.debug(TAG, "syncPostInternal", "response:" + logCommStr + ",content=" + msgResultContent);
	            	rsp = new SdkResponse(service, result);
	            }
	            else
	            {
		            String errorMsg;
		            // 如果这个地方是-1，说明客户端没网络。
		            switch(httpConn.getStatusCode())
		            {
			            case HttpConnection.ERROR_NO_NETWORK:
			            	errorMsg = "client not network";
			            	break;
			            default:
			            	errorMsg = "response m9decode failed";
			            	break;
		            }
	        		SdkLog.error(TAG, "syncPostInternal", "parse json or int problem"
							,logCommErrorStr + errorMsg + ",content=" 
							+ (rspBytes != null?(new String(rspBytes)):null));
	        		rsp = SdkResponse.forService(service);
	            }
	        }
			catch(ConnectTimeoutException e)
			{
				// Timeout, protocol and IO failures are logged only as warnings, without a flush.
				// rsp stays null, so the fallback below applies.
				SdkLog.warn(TAG, "syncPostInternal", logCommErrorStr + e.getMessage());
			}
	        catch(ClientProtocolException e)
	    	{
	        	SdkLog.warn(TAG, "syncPostInternal", logCommErrorStr + e.getMessage());
	    	}
	        catch(IOException e)
	        {
	        	SdkLog.warn(TAG, "syncPostInternal", logCommErrorStr + e.getMessage());
	        }
	        catch(IllegalStateException e)
	        {
	        	// IllegalStateException and other exceptions are logged as errors with the stack
	        	// trace, which also flushes.
	        	SdkLog.error(TAG, "syncPostInternal", 
						"specific interface network problem", 
						logCommErrorStr + e.getMessage(), e);
	        }
	        catch(Exception e)
	        {
	        	SdkLog.error(TAG, "syncPostInternal", 
						"specific interface network problem", 
						logCommErrorStr + e.getMessage(), e);    	
	        }
	    	
	    	if (rsp == null)
	    	{
	    		// Any path that did not build a response, including every caught exception, falls
	    		// back to the service's default response.
	    		rsp = SdkResponse.forService(service);
	    	}
		}
    
		return rsp;
	}
}
