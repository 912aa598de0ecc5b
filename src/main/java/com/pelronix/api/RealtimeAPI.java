/*
 * Sends realtime events under the REALTIME resource in one of two ways. The first posts to a bare
 * channel path. The second posts to a company path narrowed by project, tag and asset, with the
 * channel carried in the form body. Both build the request string from the params, POST it and map
 * the JSON reply to a StatusMessage, and the six-argument overload just forwards to the
 * seven-argument one with no url.
 */
package com.pelronix.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelronix.api.connection.APIConnection;
import com.pelronix.api.exception.APIException;
import com.pelronix.api.models.StatusMessage;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.logging.Logger;

public class RealtimeAPI extends PelronixAPI {
	
	private static Logger log = Logger.getLogger(RealtimeAPI.class.getName());
	private static String API_TYPE = "REALTIME";
	
	public RealtimeAPI(APIConnection apiConnection,String apiUrl,String companyId,String apiKey) 
	{
		super(apiConnection,apiUrl, companyId,apiKey);
	}
	public RealtimeAPI(String apiUrl,String companyId,String apiKey) 
	{
		super(apiUrl, companyId,apiKey);
	}
	
	/**
	 * The channel alone is the path; the params are sent URL-encoded.
	 */
	public StatusMessage postRealtimeEvent(String channel,Map<String,String>params) throws APIException
	{
		try
		{
			
			JsonObject jso = getJsonResponse(API_TYPE, channel, METH_POST,buildRequestString(params,ENCODING)).getAsJsonObject();
			log.info("JSON RESPONSE; "+jso.toString());
			Gson gson = new Gson();
			return gson.fromJson(jso,StatusMessage.class);
		}catch(UnsupportedEncodingException e)
		{
			throw new APIException(e);
		}
	}
	public StatusMessage postRealtimeEvent(String companyId, String projectId,String tag,String asset, String channel,Map<String,String>params) throws APIException
	{
		return postRealtimeEvent(companyId,projectId,tag,asset,channel,params,null);
	}
	
	public StatusMessage postRealtimeEvent(String companyId, String projectId, String tag, String asset, String channel, Map<String,String>params,String url) throws APIException
	{
		try
		{
			// This changes the caller's own map: channel, and url when given, are added and remain
			// after the call, so the map must be mutable.
			params.put("channel",channel);
			if (url!=null)params.put("url", url);
			String path = companyId;
			// A segment is added only when every earlier one is present. For example, companyId
			// "c" with projectId null and tag "t" gives just "c", and asset is dropped unless tag
			// is set too.
			if (projectId!=null){
				path+="/"+projectId;
				if(tag!=null)
				{
					path+="/"+tag;
					if (asset!=null)path+="/"+asset;
				}
			}
			JsonObject jso = getJsonResponse(API_TYPE, path, METH_POST,buildRequestString(params,ENCODING)).getAsJsonObject();
			Gson gson = new Gson();
			return gson.fromJson(jso,StatusMessage.class);
		}catch(UnsupportedEncodingException e)
		{
			throw new APIException(e);
		}
	}
}
