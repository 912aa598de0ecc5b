/*
 * Client for the LOOKUP API type with one operation: postSession sends a session id and an email
 * as form fields to the "sessions" token and maps the JSON reply to a StatusMessage. The
 * constructor chosen decides whether requests carry the key in the URL or use basic
 * authentication.
 */
package com.pelronix.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelronix.api.connection.APIConnection;
import com.pelronix.api.exception.APIException;
import com.pelronix.api.models.StatusMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Lookup REST API Wrapper
 * 
 */
public class LookupAPI extends PelronixAPI {
    private static String API_TYPE = "LOOKUP";
    
    public LookupAPI(APIConnection apiConnection, String apiUrl, String apiKey) {
        super(apiConnection, apiUrl, apiKey);
    }
    
    public LookupAPI(String apiUrl, String companyId, String apiKey) {
        super(apiUrl, companyId, apiKey);
    }
    
    public LookupAPI(String apiUrl, String apiKey) {
        super(apiUrl, apiKey);
    }

    public LookupAPI(APIConnection conn, String apiUrl, String companyId, String apiKey) {
        super(conn, apiUrl, companyId, apiKey);
    }
    
    public StatusMessage postSession(String email, String sessionId) throws APIException {
        Map<String, String> map = new HashMap<>();
        // The session id goes out as "name" and the email as "value", unencoded, giving a body
        // like "name=S&value=E&" in HashMap iteration order.
        map.put("name", sessionId);
        map.put("value", email);

        try {
            JsonObject jso = getJsonResponse(API_TYPE, "sessions",
                METH_POST, buildRequestString(map, null)).getAsJsonObject();
            Gson gson = new Gson();
            return gson.fromJson(jso, StatusMessage.class);
        } catch (Exception e) {
            throw new APIException(e);
        }
    }

}
