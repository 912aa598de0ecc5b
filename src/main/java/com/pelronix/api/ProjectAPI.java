/*
 * Wraps the company-project and project-device endpoints of the HTTP API. Each method builds a
 * path of slash-joined ids and, where needed, a query string or form body, then sends it through
 * the inherited getJsonResponse under a resource name. Reads use GET, creation uses POST and
 * removal uses DELETE, and the JSON object reply is mapped with Gson into a model or a
 * StatusMessage. Any exception raised while sending, parsing or mapping is rethrown wrapped in an
 * APIException, so callers handle only that one type.
 */
package com.pelronix.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelronix.api.connection.APIConnection;
import com.pelronix.api.exception.APIException;
import com.pelronix.api.models.StatusMessage;
import com.pelronix.api.models.device.CompanyProjectDevice;
import com.pelronix.api.models.project.CompanyProject;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class ProjectAPI extends PelronixAPI {

	private static Logger log = Logger.getLogger(ProjectAPI.class.getName());
	/**
	 * getCompanyProjectDevice uses this whenever the caller passes a limit of 0; because it is
	 * public and not final, changing it alters the default for every later request.
	 */
	public static int DEFAULT_LIMIT = 1000;

	public ProjectAPI(APIConnection conn,String apiUrl,String companyId,String apiKey) 
	{
		super(conn,apiUrl, companyId,apiKey);
	}

	public ProjectAPI(String apiUrl,String companyId,String apiKey) 
	{
		super(apiUrl, companyId,apiKey);
	}

	public CompanyProject getCompanyProject(String companyId, String projectId) throws APIException{
		Gson gson = new Gson();
		try
		{
			// The reply must be a JSON object; getAsJsonObject throws for anything else, and the
			// catch below turns that into an APIException.
			JsonObject jso = getJsonResponse("COMPANYPROJECT", companyId+"/"+projectId, METH_GET).getAsJsonObject();
			log.info("JSON RESPONSE: "+jso.toString());
			CompanyProject project = gson.fromJson(jso, CompanyProject.class);
			// The id comes from the argument rather than the reply, so a returned project always
			// carries the id that was asked for.
			if (project!=null)project.setProjectId(projectId);
			return project;
		}catch (Exception e) {
			throw new APIException(e);
		}
	}


	/**
	 * The POST goes to the company alone, and the project id travels only in the form body. When
	 * projectId is null it is left out, which is how the four-argument overload below creates a
	 * project without one.
	 */
	public StatusMessage addCompanyProject(String companyId, String projectId, String name, String description, String email) throws APIException
	{
		StringBuffer pb = new StringBuffer();
		pb.append(companyId);

		try
		{	
			Map<String,String> params = new HashMap<>();
			// buildRequestString URL-encodes every value.
			params.put("email", email);
			params.put("name",name);
			params.put("description", description);
			if (projectId!=null) params.put("projectId", projectId);
			JsonObject jso = getJsonResponse("COMPANYPROJECT", pb.toString(), METH_POST,buildRequestString(params,ENCODING)).getAsJsonObject();
			Gson gson = new Gson();
			return gson.fromJson(jso, StatusMessage.class);
		}catch(Exception e)
		{
			throw new APIException(e);
		}
	}
	public StatusMessage addCompanyProject(String companyId,String name, String description, String email) throws APIException
	{
		return addCompanyProject( companyId, null, name, description, email);
	}
	public StatusMessage removeCompanyProject(String companyId, String projectId, String email) throws APIException
	{
		StringBuffer pb = new StringBuffer();
		pb.append(companyId);
		pb.append("/");
		pb.append(projectId);
		// The email goes into the query string as given, after the company/project path.
		pb.append("?email=");
		pb.append(email);

		try
		{	
			JsonObject jso = getJsonResponse("COMPANYPROJECT", pb.toString(), METH_DELETE).getAsJsonObject();
			Gson gson = new Gson();
			return gson.fromJson(jso, StatusMessage.class);
		}catch(Exception e)
		{
			throw new APIException(e);
		}
	}
	public CompanyProjectDevice getCompanyProjectDevice(String companyId, String projectId,int limit, String prevKey)throws APIException
	{
		Gson gson = new Gson();
		try
		{
			StringBuffer pb = new StringBuffer(companyId+"/"+projectId);
			// A limit of 0 falls back to DEFAULT_LIMIT, and any other value, negatives included,
			// is sent unchanged. For example, limit 0 with prevKey "k" gives
			// "c/p?limit=1000&prevKey=k".
			if (limit!=0){
				pb.append("?limit=");
				pb.append(limit);
			}else
			{
				pb.append("?limit=");
				pb.append(DEFAULT_LIMIT);
			}
			// prevKey is joined with '&' because both branches above always add the '?'. A null
			// prevKey requests the first page.
			if (prevKey!=null){
				pb.append("&prevKey=");
				pb.append(prevKey);
			}
			JsonObject jso = getJsonResponse("COMPANYPROJECTDEVICE", pb.toString(), METH_GET).getAsJsonObject();
			log.info("JSON RESPONSE: "+jso.toString());
			return gson.fromJson(jso, CompanyProjectDevice.class);
		}catch (Exception e) {
			throw new APIException(e);
		}
	}
	public CompanyProjectDevice getCompanyProjectDevice(String companyId, String projectId)throws APIException
	{
		// Requests the first page with the default limit.
		return getCompanyProjectDevice(companyId,projectId,0,null);
	}

	public StatusMessage addCompanyProjectDevice(String companyId, String projectId,String deviceId) throws APIException
	{
		StringBuffer pb = new StringBuffer();
		pb.append(companyId);
		pb.append("/");
		pb.append(projectId);
		Map<String,String> params = new HashMap<String,String>();
		params.put("deviceId",deviceId);
		try
		{
			// Unlike addCompanyProject, this builds the request string with a null encoding.
			JsonObject jso = getJsonResponse("COMPANYPROJECTDEVICE", pb.toString(), METH_POST,buildRequestString(params,null)).getAsJsonObject();

			Gson gson = new Gson();
			return gson.fromJson(jso, StatusMessage.class);
		}catch(Exception e)
		{
			throw new APIException(e);
		}
	}

	public StatusMessage removeCompanyProjectDevice(String companyId,String projectId, String deviceId, String email) throws APIException
	{
		StringBuffer pb = new StringBuffer();
		pb.append(companyId);
		pb.append("/");
		pb.append(projectId);
		pb.append("/");
		pb.append(deviceId);
		pb.append("?email=");
		pb.append(email);
		try
		{
			JsonObject jso = getJsonResponse("COMPANYPROJECTDEVICE", pb.toString(), METH_DELETE).getAsJsonObject();
			Gson gson = new Gson();
			return gson.fromJson(jso, StatusMessage.class);
		}catch(Exception e)
		{
			throw new APIException(e);
		}
	}
}
