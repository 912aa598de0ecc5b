/*
 * Publishes a value to a company/project/tag/asset path under the PUBLISH resource. The field name
 * and the payload pairs are merged into one form body, and the JSON reply is mapped to a
 * StatusMessage.
 */
package com.pelronix.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelronix.api.connection.APIConnection;
import com.pelronix.api.exception.APIException;
import com.pelronix.api.models.StatusMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class PublishAPI extends PelronixAPI {
	
	private static Logger log = Logger.getLogger(PublishAPI.class.getName());
	
	private static String API_TYPE = "PUBLISH";
	
	public PublishAPI(APIConnection apiConnection,String apiUrl,String companyId,String apiKey) 
	{
		super(apiConnection,apiUrl, companyId,apiKey);
	}

	public PublishAPI(String apiUrl,String companyId,String apiKey) 
	{
		super(apiUrl, companyId,apiKey);
	}

	public StatusMessage publish(String companyId,String projectId, String tag, String asset, String field, Map<String,String> payloadKeyValues) throws APIException
	{
		String path = companyId+"/"+projectId+"/"+tag+"/"+asset;
		try
		{	Map<String,String> params = new HashMap<>();
			params.put("field", field);
			// Payload entries are copied after "field", so a payload key named "field" replaces
			// the field argument. A null map makes putAll throw NullPointerException, which the
			// catch below does not handle, so it reaches the caller unwrapped.
			params.putAll(payloadKeyValues);
			JsonObject jso = getJsonResponse(API_TYPE, path, METH_POST,buildRequestString(params,ENCODING)).getAsJsonObject();
			log.info("JSON RESPONSE; "+jso.toString());
			Gson gson = new Gson();
			return gson.fromJson(jso,StatusMessage.class);
		}catch(UnsupportedEncodingException e)
		{
			throw new APIException(e);
		}
	}
	
	
}
