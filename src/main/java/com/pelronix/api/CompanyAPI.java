/*
 * Reads and creates companies through the remote API. getCompany fetches by id with a GET and maps
 * the JSON onto Company with Gson. addNewCompany posts form parameters and maps the reply onto
 * StatusMessage, and a three-argument overload sends no id. Every failure during the request or
 * the parsing is wrapped in APIException.
 */
package com.pelronix.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelronix.api.connection.APIConnection;
import com.pelronix.api.exception.APIException;
import com.pelronix.api.models.StatusMessage;
import com.pelronix.api.models.company.Company;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Implements the API to access the company related Pelronix API calls.
 */
public class CompanyAPI extends PelronixAPI {
    private static Logger log = Logger.getLogger(CompanyAPI.class.getName());
    private final static String API_TYPE = "COMPANY";

    public CompanyAPI(APIConnection conn, String apiUrl, String companyId, String apiKey) {
        super(conn, apiUrl, companyId, apiKey);
    }

    public CompanyAPI(String apiUrl, String companyId, String apiKey) {
        super(apiUrl, companyId, apiKey);
    }

    public Company getCompany(String companyId)  throws APIException {
    	Gson gson = new Gson();
        Company company;
        
       try {           
            JsonObject jso = getJsonResponse(API_TYPE, companyId, METH_GET).getAsJsonObject();
            company = gson.fromJson(jso, Company.class);
            // The requested id is written onto the result after mapping, replacing any value
            // mapped from the response; the null check covers a mapping that yields no object.
            if (company != null) {
                company.setCompanyId(companyId);
            }
        } catch (Exception e) {
              throw new APIException(e);
        }
        
        return company;
    }

     public StatusMessage addNewCompany(String email, String companyId, String fullname, String shortname)  throws APIException {

        StatusMessage status;
        Map<String, String> params = new HashMap<String, String>();

        // companyId is optional; when null, the key is left out of the parameters rather than sent
        // empty.
        if (companyId != null) {
            params.put("companyId", companyId);
        }

        try {
            // Only the email is URL-encoded; fullname and shortname are sent as given, with
            // shortname under the key "name".
            params.put("email", URLEncoder.encode(email, ENCODING));
            params.put("fullname", fullname);
            params.put("name", shortname);

            JsonObject jso = getJsonResponse(API_TYPE, "", METH_POST, buildRequestString(params, null)).getAsJsonObject();

            Gson gson = new Gson();
            status = gson.fromJson(jso, StatusMessage.class);
        } catch (Exception e) {
              throw new APIException(e);
        }

        return status;
    }

    /**
     * Delegates with a null companyId, so no companyId parameter is sent.
     */
    public StatusMessage addNewCompany(String email, String fullname, String shortname)  throws APIException {
        return addNewCompany(email, null, fullname, shortname);
    }

}
