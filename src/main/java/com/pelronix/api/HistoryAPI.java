/*
 * Fetches the time series recorded for one field of an asset and turns it into a History. The
 * overloads all funnel into one method that builds a company/project/tag/asset/field path,
 * optionally with an entry, plus a query string with a limit, optional epoch bounds and the
 * optional key of the previous page. The
 * deprecated overloads instead send year, month, day, hour and minute parameters. Both request
 * methods read the response as an object keyed by timestamp, whose values map field names to
 * values, keep those in response order and record the last key. If that shape does not fit, they
 * retry by mapping the same JSON onto History with Gson.
 */
package com.pelronix.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelronix.api.connection.APIConnection;
import com.pelronix.api.exception.APIException;
import com.pelronix.api.models.history.History;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Implements the API to access the history related Pelronix API calls.
 */
public class HistoryAPI extends PelronixAPI {
    private Logger log = Logger.getLogger(HistoryAPI.class.getName());
    /**
     * Limit sent when a caller passes 0; since it is public, static and not final, changing it
     * alters the default for every instance.
     */
    public static int DEFAULT_LIMIT = 1000;
    private final static String API_TYPE = "HISTORY";

    public HistoryAPI(APIConnection apiConnection, String apiUrl, String companyId, String apiKey) {
        super(apiConnection, apiUrl, companyId, apiKey);
    }

    public HistoryAPI(String apiUrl, String companyId, String apiKey) {
        super(apiUrl, companyId, apiKey);
    }
    
	/**
	 * Delegates with null entry and dates, 0 for limit (replaced by DEFAULT_LIMIT later) and a
	 * null prevKey.
	 */
	public History getHistory(String companyId, String projectId, String tag, String asset, String field) throws APIException {
		return getHistory(companyId, projectId, tag, asset, field, null, null, null, 0, null);
	}
	
	public History getHistory(String companyId, String projectId, String tag, String asset, String field, int limit) throws APIException {
		return getHistory(companyId, projectId, tag, asset, field, null, null, null, limit, null);
	}
	
	public History getHistory(String companyId, String projectId, String tag, String asset, String field, int limit, String prevKey) throws APIException {
		return getHistory(companyId, projectId, tag, asset, field, null, null, null, limit, prevKey);
	}
	
	/**
	 * The Date is passed in the olderDate slot; none of these overloads sets newerDate.
	 */
	public History getHistory(String companyId, String projectId, String tag, String asset, String field, int limit, String prevKey, Date olderDate) throws APIException {
		return getHistory(companyId, projectId, tag, asset, field, null, olderDate, null, limit, prevKey);
	}
	
	public History getHistory(String companyId, String projectId, String tag, String asset, String field, String entry) throws APIException {
		return getHistory(companyId, projectId, tag, asset, field, entry, null, null, 0, null);
	}
	
	public History getHistory(String companyId, String projectId, String tag, String asset, String field, String entry, int limit) throws APIException {
		return getHistory(companyId, projectId, tag, asset, field, entry, null, null, limit, null);
	}
	
	public History getHistory(String companyId, String projectId, String tag, String asset, String field, String entry, int limit, String prevKey) throws APIException {
		return getHistory(companyId, projectId, tag, asset, field, entry, null, null, limit, prevKey);
	}
	
	public History getHistory(String companyId, String projectId, String tag, String asset, String field, String entry, int limit, String prevKey, Date olderDate) throws APIException {
		return getHistory(companyId, projectId, tag, asset, field, entry, olderDate, null, limit, prevKey);
	}

	/**
	 * Splits two dates into the calendar parts the integer overload expects. Each Field argument
	 * picks how fine its bound is, and parts finer than that stay 0 so they are left off the
	 * query.
	 */
	@Deprecated
    public History getHistory(String companyId, String projectId, String tag, String asset, String sensor,
    		String prevKey, int limit, Date fromDate, DateFormat.Field fromField, Date toDate, DateFormat.Field toField) throws APIException {

        int fromY = 0;
        int toY = 0;
        int fromM = 0;
        int toM = 0;
        int fromD = 0;
        int toD = 0;
        int fromH = 0;
        int toH = 0;
        int fromMin = 0;
        int toMin = 0;

        Calendar fromCal = new GregorianCalendar();
        fromCal.setTime(fromDate);

        fromY = fromCal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so a March date gives 2 and is sent as 3.
        fromM = fromCal.get(Calendar.MONTH)+1;
        // DAY_OF_MONTH keeps only the day, HOUR0 adds the 24-hour hour, and MINUTE adds the minute
        // too. For 14:35 on 9 March with HOUR0 this gives d=9, h=14, mm=0; any other Field leaves
        // day, hour and minute at 0.
        if (fromField.equals(DateFormat.Field.DAY_OF_MONTH)) {
            fromD = fromCal.get(Calendar.DAY_OF_MONTH);
        } else if (fromField.equals(DateFormat.Field.HOUR0)) {
            fromD = fromCal.get(Calendar.DAY_OF_MONTH);
            fromH = fromCal.get(Calendar.HOUR_OF_DAY);
        } else if (fromField.equals(DateFormat.Field.MINUTE)) {
            fromD = fromCal.get(Calendar.DAY_OF_MONTH);
            fromH = fromCal.get(Calendar.HOUR_OF_DAY);
            fromMin = fromCal.get(Calendar.MINUTE);
        }

        // Without a toDate all the to-parts stay 0 and no upper bound is sent; toField is only
        // read when toDate is present.
        if (toDate != null) {

            Calendar toCal = new GregorianCalendar();
            toCal.setTime(toDate);

            toY = toCal.get(Calendar.YEAR);
            toM = toCal.get(Calendar.MONTH)+1;
            if (toField.equals(DateFormat.Field.DAY_OF_MONTH)) {
                toD = toCal.get(Calendar.DAY_OF_MONTH);
            } else if (toField.equals(DateFormat.Field.HOUR0)) {
                toD = toCal.get(Calendar.DAY_OF_MONTH);
                toH = toCal.get(Calendar.HOUR_OF_DAY);
            } else if (toField.equals(DateFormat.Field.MINUTE)) {
                toD = toCal.get(Calendar.DAY_OF_MONTH);
                toH = toCal.get(Calendar.HOUR_OF_DAY);
                toMin = toCal.get(Calendar.MINUTE);
            }
        }

        return getHistory(companyId, projectId, tag, asset, sensor,
                fromY, fromM, fromD, fromH, fromMin,
                toY, toM, toD, toH, toMin, prevKey, limit);
    }
	
    /**
     * Main request method that the other overloads delegate to. The path parts are joined with "/"
     * by string concatenation, so a null part appears as the text "null".
     */
    public History getHistory(String companyId, String projectId, String tag, String asset, 
    		String field, String entry, Date olderDate, Date newerDate, 
    		int limit, String prevKey) throws APIException {
    	
        String path = companyId + "/" + projectId + "/" + tag + "/" + asset + "/" + field;
        if (entry != null) {
        	path += "/" + entry; 
        }
        
        JsonObject jso = null;

        try {
        	 StringBuffer pb = new StringBuffer(path);
	        // A limit of 0 is replaced by DEFAULT_LIMIT, so it gives "?limit=1000" unless the
	        // default was changed; any other value, negatives included, is sent unchanged.
	        if (limit != 0) {
	            pb.append("?limit=");
	            pb.append(limit);
	        } else {
	        	// make sure we always have a limit.
	            pb.append("?limit=");
	            pb.append(DEFAULT_LIMIT);
	        }
	        // Bounds are sent as milliseconds since the epoch from Date.getTime, so the path can
	        // end like "?limit=50&olderEpoch=1361244954639".
	        if (olderDate != null) {
                pb.append("&olderEpoch=");
                pb.append(olderDate.getTime());
            }
	        if (newerDate != null) {
                pb.append("&newerEpoch=");
                pb.append(newerDate.getTime());
            }
	        if (prevKey != null) {
                pb.append("&prevKey=");
                pb.append(prevKey);
            }

        	path = pb.toString();
       	    log.info("Using path: " + path);
    	            jso = getJsonResponse(API_TYPE, path, METH_GET).getAsJsonObject();
    	            log.info(jso.toString());
    	            // jso is a simple collection of history entries
    	            // { "1361244954639": {"onoff": "0"}, "1361244842298": {"onoff": "1"}}
    	            LinkedHashMap<String, Map<String,String>> historyMap = new LinkedHashMap<String, Map<String,String>>();
    
    	            // After the loop timeId holds the last key visited, which becomes lastKey. For
    	            // the sample above that is "1361244842298", and for an empty response it stays
    	            // null.
    	            String timeId = null;
    	            for (Map.Entry<String, JsonElement> jsoEntry : jso.entrySet()) {
    	                timeId = jsoEntry.getKey();
    	                Map<String, String> fieldMap = new HashMap<String, String>();
    	                // getAsJsonObject and getAsString throw if a timestamp maps to a
    	                // non-object or a field value is itself an array or object, which sends
    	                // control to the catch below.
    	                JsonObject sensorObjs = jsoEntry.getValue().getAsJsonObject();
    	                for (Map.Entry<String, JsonElement> sensorEntry : sensorObjs.entrySet()) {
    	                    String key = sensorEntry.getKey();
    	                    String value = sensorEntry.getValue().getAsString();
    	                    fieldMap.put(key, value);
    	                }
    	                historyMap.put(timeId, fieldMap);
    	            }
    	            History hist = new History();
    	            hist.setHistoryMap(historyMap);
    	            hist.setLastKey(timeId);
    	            return hist;
    	    
    	 } catch (Exception e) {
    		 // A failed request, where jso is still null, is thrown. Otherwise the same response is
    		 // parsed again with Gson; if this also fails, its exception, not the first one, is
    		 // wrapped in APIException.
    		 if (jso == null) {
    			 throw new APIException(e);
    		 }
    		 try {    
    			 // otherwise try to read jso as a History object
                    Gson gson = new Gson();
                    return gson.fromJson(jso, History.class);
             }
                 catch (Exception json_e) {
                     throw new APIException(json_e);
             }
    	 }

    }



    /**
     * Builds the query from single date parts. Each part, like prevKey, is added only when
     * non-zero or non-null, so a real zero such as hour 0 is left off the same as an unset part. A
     * limit of 0 again becomes DEFAULT_LIMIT.
     */
    @Deprecated
    public History getHistory(String companyId, String projectId, String tag, String asset, 
    		String sensor, int from_yyyy, int from_MM, int from_d, 
    		int from_h, int from_mm, int to_yyyy, int to_MM, int to_d, 
    		int to_h, int to_mm, String prevKey, int limit) throws APIException {

        String path = companyId + "/" + projectId + "/" + tag + "/" + asset + "/" + sensor;
        StringBuffer pb = new StringBuffer(path);
        if (limit != 0) {
            pb.append("?limit=");
            pb.append(limit);
        } else {
        	// make sure we always have a limit.
            pb.append("?limit=");
            pb.append(DEFAULT_LIMIT);
        }
        if (from_yyyy != 0) {
            pb.append("&from_yyyy=");
            pb.append(from_yyyy);
        }
        if (to_yyyy != 0) {
            pb.append("&to_yyyy=");
            pb.append(to_yyyy);
        }
        if (from_MM != 0) {
            pb.append("&from_MM=");
            pb.append(from_MM);
        }
        if (to_MM != 0) {
            pb.append("&to_MM=");
            pb.append(to_MM);
        }
        if (from_d != 0) {
            pb.append("&from_d=");
            pb.append(from_d);
        }
        if (to_d != 0) {
            pb.append("&to_d=");
            pb.append(to_d);
        }
        if (from_h != 0) {
            pb.append("&from_h=");
            pb.append(from_h);
        }
        if (to_h != 0) {
            pb.append("&to_h=");
            pb.append(to_h);
        }
        if (from_mm != 0) {
            pb.append("&from_mm=");
            pb.append(from_mm);
        }
        if (to_mm != 0) {
            pb.append("&to_mm=");
            pb.append(to_mm);
        }
        if (prevKey != null) {
            pb.append("&prevKey=");
            pb.append(prevKey);
        }

        path = pb.toString();
        log.info("Using path: " + path);
        JsonObject jso = null;
        try {
            // Same parsing and fallback as the Date-based request method above.
            jso = getJsonResponse(API_TYPE, path, METH_GET).getAsJsonObject();
            log.info(jso.toString());
            // jso is a simple collection of history entries
            // { "1361244954639": {"onoff": "0"}, "1361244842298": {"onoff": "1"}}
            LinkedHashMap<String, Map<String,String>> historyMap = new LinkedHashMap<String, Map<String,String>>();

            String timeId = null;
            for (Map.Entry<String, JsonElement> entry : jso.entrySet()) {
                timeId = entry.getKey();
                Map<String, String> fieldMap = new HashMap<String, String>();
                JsonObject sensorObjs = entry.getValue().getAsJsonObject();
                for (Map.Entry<String, JsonElement> sensorEntry : sensorObjs.entrySet()) {
                    String field = sensorEntry.getKey();
                    String value = sensorEntry.getValue().getAsString();
                    fieldMap.put(field, value);
                }
                historyMap.put(timeId, fieldMap);
            }
            History hist = new History();
            hist.setHistoryMap(historyMap);
            hist.setLastKey(timeId);
            return hist;
        } catch (Exception e) {
            if (jso == null) {
                throw new APIException(e);
            }
            try {
                // otherwise try to read jso as a History object
                Gson gson = new Gson();
                return gson.fromJson(jso, History.class);
            } catch (Exception json_e) {
                throw new APIException(json_e);
            }
        }

    }
}
