/*
 * Sends internal administrative requests: linking a sub-company to its parent company, and
 * granting company-admin or project access to an API key. Each method builds a path under its own
 * prefix and adds form parameters where needed. It then POSTs with the INTERNAL request type
 * through the inherited getJsonResponse and maps the reply onto StatusMessage with Gson. Any
 * failure is wrapped in APIException.
 */
package com.pelronix.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelronix.api.connection.APIConnection;
import com.pelronix.api.exception.APIException;
import com.pelronix.api.models.StatusMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class InternalAPI extends PelronixAPI {

    private static Logger log = Logger.getLogger(InternalAPI.class.getName());

    private final static String API_TYPE = "INTERNAL";

    public InternalAPI(APIConnection apiConnection, String apiUrl, String companyId, String apiKey) {
        super(apiConnection, apiUrl, companyId, apiKey);
    }

    public InternalAPI(String apiUrl, String companyId, String apiKey) {
        super(apiUrl, companyId, apiKey);
    }

    public StatusMessage addSubCompanyToParentCompany(String parentCompanyId, String subCompanyId) throws APIException {
        StatusMessage status;
        Map<String, String> params = new HashMap<String, String>();

        // The parent id goes into the path as "subCompany/<parentCompanyId>", while the child id
        // is sent as the subCompId parameter.
        params.put("subCompId", subCompanyId);
        StringBuilder sb = new StringBuilder("subCompany");
        sb.append("/");
        sb.append(parentCompanyId);
        try {
            JsonObject jso = getJsonResponse(API_TYPE, sb.toString(), METH_POST, buildRequestString(params, null)).getAsJsonObject();

            Gson gson = new Gson();
            status = gson.fromJson(jso, StatusMessage.class);
        } catch (Exception e) {
            throw new APIException(e);
        }

        return status;
    }

    public StatusMessage addCompanyAdminAcl(String apiKey, String companyId) throws APIException {
        StatusMessage status;

        // Both ids go into the path, such as "companyAdminAcl/K/c1", and the POST carries no
        // parameter body.
        StringBuilder sb = new StringBuilder("companyAdminAcl");
        sb.append("/");
        sb.append(apiKey);
        sb.append("/");
        sb.append(companyId);

        try {
            JsonObject jso = getJsonResponse(API_TYPE, sb.toString(), METH_POST).getAsJsonObject();

            Gson gson = new Gson();
            status = gson.fromJson(jso, StatusMessage.class);
        } catch (Exception e) {
            throw new APIException(e);
        }

        return status;
    }

    public StatusMessage addProjectAccessAcl(String email, String apiKey, String companyId, String projectId, boolean readOnly) throws APIException {
        StatusMessage status;

        // The path is "projectAccessAcl/<apiKey>/<companyId>/<projectId>", appended without
        // encoding. readOnly is always sent as "true" or "false", while email is added only when
        // non-null.
        StringBuilder sb = new StringBuilder("projectAccessAcl");
        sb.append("/");
        sb.append(apiKey);
        sb.append("/");
        sb.append(companyId);
        sb.append("/");
        sb.append(projectId);

        Map<String, String> params = new HashMap<String, String>();

        params.put("readOnly", String.valueOf(readOnly));
        if (email != null) {
            params.put("email", email);
        }

        try {
            JsonObject jso = getJsonResponse(API_TYPE, sb.toString(), METH_POST, buildRequestString(params, null)).getAsJsonObject();

            Gson gson = new Gson();
            status = gson.fromJson(jso, StatusMessage.class);
        } catch (Exception e) {
            throw new APIException(e);
        }

        return status;
    }

}
