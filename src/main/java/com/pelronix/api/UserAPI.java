/*
 * Wraps the user endpoints: lookup by email, by company project or by session, plus creation,
 * project membership and deletion. Each method builds a path from its ids and sends it through the
 * inherited getJsonResponse under the USER, COMPANYPROJECTUSER or SESSIONBYUSER resource. The JSON
 * object reply is mapped with Gson to a User or a StatusMessage, and every exception is rethrown
 * wrapped in an APIException. The skipCache flag is per-instance state that only getUser reads.
 */
package com.pelronix.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelronix.api.connection.APIConnection;
import com.pelronix.api.exception.APIException;
import com.pelronix.api.models.StatusMessage;
import com.pelronix.api.models.user.User;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class UserAPI extends PelronixAPI {
	
	private static Logger log = Logger.getLogger(UserAPI.class.getName());
	
	private static final String API_TYPE="USER";
	/**
	 * When true, getUser asks the server to bypass its cache. It applies to every later getUser
	 * call on this instance until it is cleared.
	 */
	private boolean skipCache=false;
	
	public UserAPI(APIConnection conn,String apiUrl,String companyId,String apiKey) 
	{
		super(conn,apiUrl, companyId,apiKey);
	}

	
	public UserAPI(APIConnection apiConnection, String apiUrl, String apiKey) {
		super(apiConnection, apiUrl, apiKey);
	}
	public UserAPI(String apiUrl,String companyId,String apiKey) 
	{
		super(apiUrl, companyId,apiKey);
	}
	public UserAPI(String apiUrl, String apiKey)
	{
		super(apiUrl,apiKey);
	}


	public User getUser(String email)throws APIException
	{
		Gson gson = new Gson();
		try
		{
			String path=email;
			if (isSkipCache())path+="?skipCache=true";
			JsonObject jso = getJsonResponse(API_TYPE, path, METH_GET).getAsJsonObject();
			log.info("JSON RESPONSE; "+jso.toString());
			User user = gson.fromJson(jso, User.class);
			// The email from the argument is set on the result, so the User carries it whatever
			// the reply contains.
			if (user!=null)user.setEmail(email);
			return user;
		}catch (Exception e) {
			throw new APIException(e);
		}
	}
	
	public User getCompanyProjectUser(String companyId,String projectId,String email)throws APIException
	{
		Gson gson = new Gson();
		try
		{
			StringBuilder sb = new StringBuilder();
			sb.append(companyId);
			sb.append("/");
			sb.append(projectId);
			sb.append("/");
			sb.append(email);
			JsonObject jso = getJsonResponse("COMPANYPROJECTUSER", sb.toString(), METH_GET).getAsJsonObject();
			log.info("JSON RESPONSE; "+jso.toString());
			User user = gson.fromJson(jso, User.class);
			if (user!=null)user.setEmail(email);
			return user;
		}catch (Exception e) {
			throw new APIException(e);
		}
	}
	
	public User getUserFromSession(String email,String session)throws APIException
	{
		Gson gson = new Gson();
		try
		{
			// The path puts the session first, then the email.
			JsonObject jso = getJsonResponse("SESSIONBYUSER", session+"/"+email, METH_GET).getAsJsonObject();
			log.info("JSON RESPONSE; "+jso.toString());
			User user = gson.fromJson(jso, User.class);
			if (user!=null)user.setEmail(email);
			return user;
		}catch (Exception e) {
			throw new APIException(e);
		}
	}
	
	public StatusMessage addNewUser(String email, String companyId,String firstname, String lastname, String screenName) throws APIException
	{
		Map<String,String> params = new HashMap<>();
		try
		{
			params.put("email", email);
			params.put("companyId",companyId);
			params.put("firstname",firstname);
			params.put("lastname", lastname);
			params.put("screenname", screenName);
			// The path is just the company id. The body repeats companyId alongside the names, and
			// the screen name goes under the lower-case key "screenname".
			JsonObject jso = getJsonResponse(API_TYPE, companyId, METH_POST,buildRequestString(params,ENCODING)).getAsJsonObject();
			Gson gson = new Gson();
			return gson.fromJson(jso, StatusMessage.class);
		}catch(Exception e)
		{
			throw new APIException(e);
		}
	}

	public StatusMessage addUserToProject(String email, String companyId, String projectId,boolean readOnly) throws APIException
	{
		StringBuilder pb = new StringBuilder();
		pb.append(companyId);
		pb.append("/");
		pb.append(projectId);
		Map<String,String> params = new HashMap<>();
		try
		{
			// The email is pre-encoded while buildRequestString gets a null encoding, matching
			// ApiKeyAPI.addNewApiKey.
			params.put("email",URLEncoder.encode(email, ENCODING));
			// readOnly is sent as "true" or "false"; the three-argument overload below always
			// sends "false".
			params.put("readOnly",String.valueOf(readOnly));
			JsonObject jso = getJsonResponse("COMPANYPROJECTUSER", pb.toString(), METH_POST,buildRequestString(params,null)).getAsJsonObject();
			Gson gson = new Gson();
			return gson.fromJson(jso, StatusMessage.class);
		}catch (Exception e) {
			throw new APIException(e);
		}
	}
	public StatusMessage addUserToProject(String email, String companyId, String projectId) throws APIException
	{
		return this.addUserToProject(email, companyId, projectId, false);	
	}
		

	public StatusMessage removeProjectUser(String companyId, String projectId, String email) throws APIException
	{
		StringBuilder pb = new StringBuilder();
		pb.append(companyId);
		pb.append("/");
		pb.append(projectId);
		pb.append("/");
		pb.append(email);
		
		try
		{
			JsonObject jso = getJsonResponse("COMPANYPROJECTUSER", pb.toString(), METH_DELETE).getAsJsonObject();
			Gson gson = new Gson();
			return gson.fromJson(jso, StatusMessage.class);
		}catch (Exception e) {
			throw new APIException(e);
		}
	}
	
	public StatusMessage deleteUser(String usersEmail,
			String adminEmail) throws APIException
	{
		// A null companyId makes the path start at the user's email.
		return this.deleteUser(null, usersEmail, adminEmail);
	}
	public StatusMessage deleteUser(String companyId, String usersEmail,
			String adminEmail) throws APIException {
		try
		{
			StringBuilder pb = new StringBuilder();
			// With a company the path looks like "c/u@x?adminEmail=a@x", and without one like
			// "u@x?adminEmail=a@x". Both emails are appended exactly as given.
			if (companyId!=null){
				pb.append(companyId);
				pb.append("/");
			}
			pb.append(usersEmail);
			pb.append("?adminEmail=");
			pb.append(adminEmail);
			JsonObject jso = getJsonResponse(API_TYPE,
					pb.toString(), METH_DELETE).getAsJsonObject();
			Gson gson = new Gson();
			return gson.fromJson(jso, StatusMessage.class);
		} catch (Exception e) {
			throw new APIException(e);
		}
	}
	
	public void setSkipCache(boolean skipCache)
	{
		this.skipCache = skipCache;
	}
	public boolean isSkipCache()
	{
		return skipCache;
	}
	

}
