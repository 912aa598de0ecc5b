/*
 * Client for the METADATA API type, where metadata hangs off a hierarchy of company, project,
 * device tag and asset. getMetadata reads one level and splits the reply into the SubLevels
 * listing and a map of data keys, falling back to direct Gson mapping for other reply shapes. The
 * add methods post the caller's nested map as a JSON body, and the delete methods remove a field
 * or one of its entries. The skipCache flag, set on the instance, affects only getMetadata.
 */
package com.pelronix.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelronix.api.connection.APIConnection;
import com.pelronix.api.exception.APIException;
import com.pelronix.api.models.StatusMessage;
import com.pelronix.api.models.metadata.Metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Metadata REST API Wrapper
 *
 * do not use SubLevels as a key in your metadata, it is reserved for the sub levels of a path.
 * 
 */
public class MetadataAPI extends PelronixAPI {

	private static Logger log = Logger.getLogger(MetadataAPI.class.getName());
	
	private static String API_TYPE = "METADATA";
	/**
	 * The top-level key whose object is collected as the sub-level map instead of as data, which
	 * is why the class comment reserves it.
	 */
	private static String RESERVED_SUBLEVELS = "SubLevels";
	
	/**
	 * When true, getMetadata appends "?skipCache=true" to its path; it stays set across calls
	 * until changed.
	 */
	private boolean skipCache = false; 
	
	public MetadataAPI(APIConnection apiConnection, String apiUrl, String companyId, String apiKey) {
		super(apiConnection, apiUrl, companyId, apiKey);
	}
	
	public MetadataAPI(String apiUrl, String companyId, String apiKey) {
		super(apiUrl, companyId, apiKey);
	}
	
	public Metadata getMetadata(String companyId, String projectId, String tag, String asset) throws APIException {
		JsonObject jso = null;

		try {
            // Each level is added only when all higher levels were given: projectId "p", tag null
            // and asset "a" yield "c/p", ignoring the asset.
            String path = companyId;
            if (projectId != null) {
                path += "/" + projectId;
                if (tag != null) {
                    path += "/" + tag;
                    if (asset != null) {
                        path += "/" + asset;
                    }
                }
            }
            if (isSkipCache()) {
                path += "?skipCache=true";
            }

            jso = getJsonResponse(API_TYPE, path, METH_GET).getAsJsonObject();

            log.info("JSON RESPONSE: " + jso.toString());
            Map<String, String> subkeys = new HashMap<String, String>();
            Map<String, List<Map<String, String>>> dataMap = new HashMap<String, List<Map<String, String>>>();

            boolean isSubKey;
            // Unlike LiveAPI no top-level key is skipped, so every value must be an object of
            // primitive members: {"SubLevels":{"t1":"x"},"color":{"v":"red"}} gives sub-levels
            // {t1=x} and dataMap {color=[{v=red}]}; any other shape throws and triggers the
            // fallback.
            for (Map.Entry<String, JsonElement> entry : jso.entrySet()) {
                isSubKey = false;
                String key = entry.getKey();
                if (RESERVED_SUBLEVELS.equals(key)) {
                    isSubKey = true;
                }
                
                JsonObject fieldObjs = entry.getValue().getAsJsonObject();
                
                List<Map<String, String>> fieldList = new ArrayList<Map<String, String>>();
                for (Map.Entry<String, JsonElement> fieldEntry : fieldObjs.entrySet()) {
                    String field = fieldEntry.getKey();
                    String value = fieldEntry.getValue().getAsString();
                    
                    if (isSubKey) {
                        subkeys.put(field, value);
                    } 
                    else {
                        Map<String, String> fieldMap = new HashMap<String, String>();
                        fieldMap.put(field, value);
                        fieldList.add(fieldMap);
                    }
                }
                
                if (!isSubKey) {
                    dataMap.put(key, fieldList);
                }
            }

			Metadata md = new Metadata();
			// Sub-levels are set only when the reply had any, otherwise that property of the new
			// Metadata is left untouched.
			if (!subkeys.isEmpty()) {
			    md.setSubLevels(subkeys);
            }
 			md.setDataMap(dataMap);
 			// The recorded path includes "?skipCache=true" when that flag is on.
 			md.setCurrentPath(path);
			
			// only return if successful
			return md;

		} 
		catch (Exception e) {
			// A failed request, where jso is still null, is thrown; otherwise the raw reply is
			// mapped straight onto Metadata and only a failure of that mapping is thrown.
			if (jso == null) {
				throw new APIException(e);
			}
			try {
				// fallback, map success status
				Gson gson = new Gson();
				return gson.fromJson(jso, Metadata.class);
			} 
			catch (Exception e2) {
				throw new APIException(e2);
			}
		}
		
	}
	
	/**
	 * The first argument is used only as the leading path segment; the body is the JSON text of
	 * superKeyMap, such as {"color":{"v":"red"}}, passed as params instead of form fields.
	 */
	public StatusMessage addMetadata(String apiKey, String path, Map<String, Map<String, String>> superKeyMap) throws APIException {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(superKeyMap);
            
            JsonObject jso = getJsonResponse(
                    API_TYPE,
                    apiKey + "/" + path,
                    METH_POST,
                    json
                    ).getAsJsonObject();
            return gson.fromJson(jso, StatusMessage.class);

        } catch (Exception e) {
            throw new APIException(e);
        }
	}

    public StatusMessage addMetadata(String companyId, String projectId, String tag, String asset,
            Map<String, Map<String, String>> superKeyMap) throws APIException {

        try {
            // Same level rules as getMetadata, without the skipCache parameter.
            String path = companyId;
            if (projectId != null) {
                path += "/" + projectId;
                if (tag != null) {
                    path += "/" + tag;
                    if (asset != null) {
                        path += "/" + asset;
                    }
                }
            }

            Gson gson = new Gson();
            String json = gson.toJson(superKeyMap);
            JsonObject jso = getJsonResponse(
                    API_TYPE,
                    path,
                    METH_POST,
                    json
                    ).getAsJsonObject();
            return gson.fromJson(jso, StatusMessage.class);

        } catch (Exception e) {
            throw new APIException(e);
        }
    }

	public StatusMessage deleteField(String companyId, String projectId, String tag, 
			String asset, String field) throws APIException {
		
		return deleteFieldEntry(companyId, projectId, tag, asset, field, null);
	}
	
	public StatusMessage deleteFieldEntry(String companyId, String projectId, String tag, 
			String asset, String field, String entry) throws APIException {
		
        String path = companyId;
        if (projectId != null) {
            path += "/" + projectId;
            if (tag != null) {
                path += "/" + tag;
                if (asset != null) {
                    path += "/" + asset;
                }
            }
        }

		// field and entry follow the first '?', so the URI builder sends them as the query; a null
		// entry omits the entry parameter, which is how deleteField names only the field.
		StringBuffer pb = new StringBuffer(path);
		pb.append("?field=");
		pb.append(field);
		if (entry != null) {
			pb.append("&entry=");
			pb.append(entry);
		}
		
		try {
			JsonObject jso = getJsonResponse(API_TYPE, pb.toString(), METH_DELETE).getAsJsonObject();
			Gson gson = new Gson();
			return gson.fromJson(jso, StatusMessage.class);
		} catch (Exception e) {
			throw new APIException(e);
		}
	}
	
	public void setSkipCache(boolean skipCache) {
		this.skipCache = skipCache;
	}
	
	public boolean isSkipCache() {
		return this.skipCache;
	}
}
