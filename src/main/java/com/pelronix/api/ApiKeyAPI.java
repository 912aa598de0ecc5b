/*
 * Manages API keys and the URL and MQTT topic permissions attached to them through a remote JSON
 * API. Each public method builds a path and, for POSTs, a parameter map. It passes them with a
 * request type and HTTP method to the inherited getJsonResponse, then maps the returned JSON
 * object onto a model with Gson. Anything thrown inside that request-and-parse step comes back
 * wrapped in APIException. The two delete methods share one private helper that differs only in
 * the acl name it sends.
 */
package com.pelronix.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelronix.api.connection.APIConnection;
import com.pelronix.api.exception.APIException;
import com.pelronix.api.models.StatusMessage;
import com.pelronix.api.models.user.ApiKeys;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ApiKeyAPI extends PelronixAPI {
    
	/**
	 * Request type sent by addNewApiKey and by the delete helper.
	 */
	private final static String API_TYPE = "APIKEY";
	
    public ApiKeyAPI(String apiUrl, String companyId, String apiKey) {
        super(apiUrl, companyId, apiKey);
    }

    public ApiKeyAPI(APIConnection apiConnection, String apiUrl, String companyId, String apiKey) {
        super(apiConnection, apiUrl, companyId, apiKey);
    }

    /**
     * Sends a GET with the LOGIN request type, not API_TYPE, and an empty path; a response that is
     * not a JSON object makes getAsJsonObject throw, and that is wrapped like any other failure.
     */
    public ApiKeys getApiKeys() throws APIException {
        Gson gson = new Gson();
        ApiKeys keys;
        try {
            JsonObject jso = getJsonResponse("LOGIN", "", METH_GET).getAsJsonObject();
            keys = gson.fromJson(jso, ApiKeys.class);
        } catch (Exception e) {
            throw new APIException(e);
        }
        return keys;
    }

    public StatusMessage addNewApiKey(String email, String companyId) throws APIException {

        StatusMessage keys;
        Map<String, String> userFields = new HashMap<String, String>();

        try {
            // Only the email is URL-encoded with the inherited ENCODING; companyId goes in as
            // given. A null email fails inside the try and so surfaces as APIException.
            userFields.put("email", URLEncoder.encode(email, ENCODING));
            userFields.put("companyId", companyId);

            JsonObject jso = getJsonResponse(API_TYPE, "", METH_POST, buildRequestString(userFields, null)).getAsJsonObject();

            Gson gson = new Gson();
            keys = gson.fromJson(jso, StatusMessage.class);
        } catch (Exception e) {
            throw new APIException(e);
        }

        return keys;
    }

    /**
     * The path is companyId, or companyId/projectId such as "c1/p2"; projectId is dropped when
     * companyId is null, and with both null the path is empty.
     */
    public StatusMessage addApiUrl(String apiKey, String companyId, String projectId, String call, String path, Boolean get, Boolean post, Boolean delete) throws APIException {
        StatusMessage status;
        StringBuffer sb = new StringBuffer();

        if (companyId != null) {
            sb.append(companyId);
            if (projectId != null) {
                sb.append("/");
                sb.append(projectId);
            }
        }

        Map<String, String> params = new HashMap<String, String>();

        params.put("apiKey", apiKey);
        params.put("call", call);
        params.put("path", path);
        // Booleans are sent as "true" or "false". A null Boolean throws NullPointerException here,
        // outside the try, so it is not wrapped in APIException and no request is made.
        params.put("get", get.toString());
        params.put("post", post.toString());
        params.put("delete", delete.toString());

        try {
            JsonObject jso = getJsonResponse("APIKEYURL", sb.toString(), METH_POST, buildRequestString(params, null)).getAsJsonObject();

            Gson gson = new Gson();
            status = gson.fromJson(jso, StatusMessage.class);
        } catch (Exception e) {
            throw new APIException(e);
        }

        return status;
    }

    /**
     * Same path rule and request flow as addApiUrl, with the topic and its sub and pub flags as
     * the parameters, URL-encoded so that a '+' wildcard in the topic arrives as itself.
     */
    public StatusMessage addMqttTopic(String apiKey, String companyId, String projectId, String topic, Boolean sub, Boolean pub) throws APIException {
        StatusMessage status;
        StringBuffer sb = new StringBuffer();

        if (companyId != null) {
            sb.append(companyId);
            if (projectId != null) {
                sb.append("/");
                sb.append(projectId);
            }
        }

        Map<String, String> params = new HashMap<String, String>();

        params.put("apiKey", apiKey);
        params.put("topic", topic);
        params.put("sub", sub.toString());
        params.put("pub", pub.toString());

        try {
            JsonObject jso = getJsonResponse("APIKEYTOPIC", sb.toString(), METH_POST, buildRequestString(params, ENCODING)).getAsJsonObject();

            Gson gson = new Gson();
            status = gson.fromJson(jso, StatusMessage.class);
        } catch (Exception e) {
            throw new APIException(e);
        }

        return status;
    }

    /**
     * Removes one kind of permission from a key with a DELETE; the acl name comes from the public
     * wrappers below.
     */
    private StatusMessage deleteAcl(String acl, String apiKey, String companyId, String projectId, String namespace) throws APIException {
        StatusMessage status;
        StringBuffer sb = new StringBuffer();

        if (companyId != null) {
            sb.append(companyId);
            if (projectId != null) {
                sb.append("/");
                sb.append(projectId);
            }
        }
        try {

            // Parameters are appended to the path as a query string without encoding, so company
            // "c1", project "p2", key "K" and namespace "N" give
            // "c1/p2?apiKey=K&acl=ApiUrl&namespace=N".
            sb.append("?");
            sb.append("apiKey");
            sb.append("=");
            sb.append(apiKey);
            sb.append("&");
            sb.append("acl");
            sb.append("=");
            sb.append(acl);
            sb.append("&");
            sb.append("namespace");
            sb.append("=");
            sb.append(namespace);


            JsonObject jso = getJsonResponse(API_TYPE, sb.toString(), METH_DELETE).getAsJsonObject();

            Gson gson = new Gson();
            status = gson.fromJson(jso, StatusMessage.class);
        } catch (Exception e) {
            throw new APIException(e);
        }

        return status;
    }

    /**
     * Passes "ApiUrl" as the acl value; deleteMqttTopic is identical except that it passes
     * "MqttTopic".
     */
    public StatusMessage deleteApiUrl(String apiKey, String companyId, String projectId, String namespace) throws APIException {
        return deleteAcl("ApiUrl", apiKey, companyId, projectId, namespace);
    }

    public StatusMessage deleteMqttTopic(String apiKey, String companyId, String projectId, String namespace) throws APIException {
        return deleteAcl("MqttTopic", apiKey, companyId, projectId, namespace);
    }
}
