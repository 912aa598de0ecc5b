/*
 * Lists the call names the service exposes, from a GET that must return a JSON array of strings.
 */
package com.pelronix.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pelronix.api.exception.APIException;

import java.util.ArrayList;
import java.util.List;

 /**
 *  Implements the API to obtain the available API calls.
 */
public class CallAPI extends PelronixAPI {

    public CallAPI(String apiUrl) {
        // Uses the two-argument parent constructor with a null second argument, so no company or
        // key is given.
        super(apiUrl, null);
    }

    /**
     *  Request and return all calls available for consumption of the API.
     *
     * @return List<String> is a List of Strings representing the endpoint calls available to consume.
     * @throws com.pelronix.api.exception.APIException this exception will be thrown when the data
     * requested cannot be obtained.
     */
    public List<String> getAvailableCalls() throws APIException {
        List<String> calls;

        try {

            // getAsJsonArray throws if the response is not an array, and getAsString throws on an
            // element that is not a primitive; both end up as APIException.
            JsonArray jso = getJsonResponse("CALLS", "", METH_GET).getAsJsonArray();
            calls = new ArrayList<String>();

            for (JsonElement je : jso) {
                calls.add(je.getAsString());
            }

        } catch (Exception e) {
            throw new APIException(e);
        }

        return calls;
    }
}
