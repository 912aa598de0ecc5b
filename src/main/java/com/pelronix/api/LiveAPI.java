/*
 * Client for the LIVE API type, addressing data by company, project, device tag and asset. getLive
 * reshapes the JSON reply into a Live object, separating the DeviceInfo and Projects sections from
 * per-sensor field lists, and falls back to direct Gson mapping when the reply lacks that shape,
 * such as a status response. addRecord posts form fields to one field of an asset, and the delete
 * methods remove a field or one entry of it through query parameters. Every request goes through
 * the inherited getJsonResponse, and failures become APIException.
 */
package com.pelronix.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelronix.api.connection.APIConnection;
import com.pelronix.api.exception.APIException;
import com.pelronix.api.models.StatusMessage;
import com.pelronix.api.models.device.DeviceInfo;
import com.pelronix.api.models.live.Live;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * LiveAPI Wrapper
 * 
 */
public class LiveAPI extends PelronixAPI {
    /**
     * A separate logger from the base class's private one, so response logging here appears under
     * LiveAPI's name.
     */
    private Logger log = Logger.getLogger(LiveAPI.class.getName());

    private static final String API_TYPE = "LIVE";
    private static final String ELEMENT_DEVICES = "DeviceInfo";
    private static final String ELEMENT_PROJECTS = "Projects";

    public LiveAPI(APIConnection conn, String apiUrl, String companyId, String apiKey) {
        super(conn, apiUrl, companyId, apiKey);
    }
    
    public LiveAPI(String apiUrl, String companyId, String apiKey) {
        super(apiUrl, companyId, apiKey);
    }

    /**
     * get Live entity
     *
     * address the {companyid}/{projectid}/{devicetag}/{assettoken} live data
     *
     * @param companyId
     * @param projectId
     * @param tag
     * @param asset
     * @return Live.class
     * @throws APIException
     */
    public Live getLive(String companyId, String projectId, String tag, String asset) throws APIException {
        Gson gson = new Gson();
        // Declared outside the try so the fallback in the catch can map whatever reply was
        // received.
        JsonObject jso = null;

        try {
            // Both constructors take a company id and enable basic auth, so this token is turned
            // into URL path segments by the URI-based builder.
            jso = getJsonResponse(API_TYPE,
                    companyId + "/" + projectId + "/" + tag + "/" + asset, METH_GET).getAsJsonObject();

            log.info("JSON RESPONSE: " + jso.toString());
            // default navigation
            JsonObject devInfoJson = jso.getAsJsonObject(ELEMENT_DEVICES);
            DeviceInfo devInfo = gson.fromJson(devInfoJson, DeviceInfo.class);

            Map<String, String> projects = new HashMap<>();
            Map<String, List<Map<String, String>>> sensorMap = new HashMap<>();

            boolean isProjects;
            // Every top-level key other than DeviceInfo and Projects is treated as a sensor:
            // {"DeviceInfo":{..},"Projects":{"p1":"x"},"temp":{"f1":"3","f2":"4"}} gives projects
            // {p1=x} and sensorMap {temp=[{f1=3},{f2=4}]}. Each such value must be an object of
            // primitive members, or getAsJsonObject or getAsString throws and the fallback runs.
            for (Map.Entry<String, JsonElement> entry : jso.entrySet()) {
                isProjects = false;
                String sensor = entry.getKey();
                if (ELEMENT_DEVICES.equals(sensor)) {
                    continue;
                }
                // there should only be one set of projects
                if (ELEMENT_PROJECTS.equals(sensor)) {
                    isProjects = true;
                }

                JsonObject sensorObjs = entry.getValue().getAsJsonObject();

                List<Map<String, String>> fieldList = new ArrayList<>();
                for (Map.Entry<String, JsonElement> sensorEntry : sensorObjs.entrySet()) {
                    String field = sensorEntry.getKey();
                    String value = sensorEntry.getValue().getAsString();

                    if (isProjects) {
                        projects.put(field, value);
                    } else {
                        // Each field becomes its own single-entry map, so the list keeps the
                        // reply's member order.
                        Map<String, String> fieldMap = new HashMap<>();
                        fieldMap.put(field, value);
                        fieldList.add(fieldMap);
                    }
                }

                if (!isProjects) {
                    sensorMap.put(sensor, fieldList);
                }
            }

            Live live = new Live();
            live.setDeviceInfo(devInfo);
            live.setProjects(projects);
            live.setSensorMap(sensorMap);

            // only return if successful
            return live;

        } catch (Exception e) {
            // A failed request, where jso is still null, is thrown; otherwise the raw reply is
            // mapped straight onto Live so other reply shapes still return an object, and only a
            // failure of this mapping is thrown.
            if (jso == null) {
                throw new APIException(e);
            }
            try {
                // fallback, map success status
                return gson.fromJson(jso, Live.class);
            } catch (Exception e2) {
                throw new APIException(e2);
            }
        }
    }

    // field: post the key/value map to the field
    public StatusMessage addRecord(String companyId, String projectId,
            String tag, String asset, String field,
            Map<String, String> keyValueMap) throws APIException {

        // Builds "company/project/tag/asset/field" unescaped; escaping happens later in the URI
        // builder.
        StringBuffer pb = new StringBuffer();
        pb.append(companyId);
        pb.append("/");
        pb.append(projectId);
        pb.append("/");
        pb.append(tag);
        pb.append("/");
        pb.append(asset);
        pb.append("/");
        pb.append(field);

        try {
            // Values are URL-encoded, as PublishAPI sends them.
            JsonObject jso = getJsonResponse(API_TYPE, pb.toString(), METH_POST,
                buildRequestString(keyValueMap, ENCODING)).getAsJsonObject();

            // only return if successful
            Gson gson = new Gson();
            return gson.fromJson(jso, StatusMessage.class);
        } catch (Exception e) {
            throw new APIException(e);
        }
    }

    public StatusMessage deleteField(String companyId, String projectId,
            String tag, String asset, String field) throws APIException {

        // Passing null for entry means no entry parameter is sent, so the request names only the
        // field.
        return deleteFieldEntry(companyId, projectId, tag, asset, field, null);
    }

    public StatusMessage deleteFieldEntry(String companyId, String projectId,
            String tag, String asset, String field, String entry) throws APIException {

        StringBuffer pb = new StringBuffer();
        pb.append(companyId);
        pb.append("/");
        pb.append(projectId);
        pb.append("/");
        pb.append(tag);
        pb.append("/");
        pb.append(asset);
        // field and entry follow the first '?', so the URI builder sends them as the query rather
        // than as path.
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
}
