/*
 * Reads rules-engine metadata under the METADATA resource; every path is the API key followed by a
 * collection name taken from a model class. Each lookup fetches the whole collection as one JSON
 * object keyed by id and then picks the entry it needs, so repeated lookups repeat the full
 * download. Topic mappings are built by hand from the nested JSON, while rule mappings, criteria,
 * targets and rules are mapped with Gson. Any failure is rethrown as an APIException.
 */
package com.pelronix.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelronix.api.connection.APIConnection;
import com.pelronix.api.exception.APIException;
import com.pelronix.api.models.rulesengine.ActiveRules;
import com.pelronix.api.models.rulesengine.Criteria;
import com.pelronix.api.models.rulesengine.Rule;
import com.pelronix.api.models.rulesengine.RuleMappings;
import com.pelronix.api.models.rulesengine.Target;
import com.pelronix.api.models.rulesengine.TopicMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class RuleAPI extends PelronixAPI {

	private static Logger log = Logger.getLogger(RuleAPI.class.getName());
	
	
	private static String APITYPE = "METADATA";
	/**
	 * Every constructor sets this; each path built below begins with it.
	 */
	private String apiKey;
	
	public RuleAPI(APIConnection apiConnection,String apiUrl,String companyId,String apiKey) 
	{
		super(apiConnection,apiUrl, companyId,apiKey);
		this.apiKey = apiKey;
	}
	public RuleAPI(String apiUrl,String companyId,String apiKey) 
	{
		super(apiUrl, companyId,apiKey);
		this.apiKey = apiKey;
	}
	public RuleAPI(APIConnection apiConnection, String apiUrl, String apiKey)
	{
		super(apiConnection,apiUrl,apiKey);
		this.apiKey = apiKey;
	}
	public List<TopicMapping> getTopicMappings() throws APIException
	{
		List<TopicMapping> topicMappings = new ArrayList<>();
		JsonObject jso = null;
		try
		{
			jso = getJsonResponse(APITYPE, apiKey+"/"+TopicMapping.API_NAME, METH_GET).getAsJsonObject();
			if (jso!=null)
			{
				// The reply is keyed by topic, and each value is an object mapping rule id to a
				// switch string. For example, {"t1":{"r1":"on","r2":"off"}} yields one mapping for
				// t1 that holds only r1.
				for (Map.Entry<String, JsonElement>entry:jso.entrySet())
				{
					TopicMapping tm = new TopicMapping();
					String ruleTopic = entry.getKey();
					tm.setRuleTopic(ruleTopic);
					JsonObject ruleOb = entry.getValue().getAsJsonObject();
					// only rules switched "on" for this topic are kept
					List<ActiveRules>activeRules = new ArrayList<>();
					for (Map.Entry<String,JsonElement> ruleEntry:ruleOb.entrySet())
					{
						String ruleId = ruleEntry.getKey();
						// If a value is not a JSON primitive, getAsString throws and the whole
						// call fails with an APIException instead of skipping that rule.
						String onOrOff = ruleEntry.getValue().getAsString();
						// Matching ignores case, so "ON" also counts; any other string, "off"
						// included, drops the rule.
						if (onOrOff.equalsIgnoreCase("on"))
						{
							ActiveRules ar = new ActiveRules();
							ar.setRuleId(ruleId);
							activeRules.add(ar);
						}
					}
					tm.setRuleList(activeRules);
					topicMappings.add(tm);
				}
				
				
			}
			
		}catch (Exception e) {
			throw new APIException(e);
		}
		return topicMappings;
	}
	public RuleMappings getRuleMappings(String ruleId) throws APIException
	{
		log.info("looking for rulemapping: "+ruleId);
		try
		{
			JsonObject jso = getJsonResponse(APITYPE, apiKey+"/"+RuleMappings.API_NAME, METH_GET).getAsJsonObject();
			// An id missing from the collection gives null here, and Gson maps a null element to
			// null, so the method returns null instead of throwing.
			JsonObject mappingJso = jso.getAsJsonObject(ruleId);
			Gson gson = new Gson();
			RuleMappings rm = gson.fromJson(mappingJso, RuleMappings.class);
			// The id is copied from the argument because in the reply it appears only as the key
			// the entry sits under.
			if (rm!=null)rm.setRuleId(ruleId);
			return rm;
		}catch (Exception e) {
			throw new APIException(e);
		}
	}
	
	
	public Criteria getRuleCriteria (String criteriaId) throws APIException
	{
		log.info("looking for criteria: "+criteriaId);
		try
		{
			JsonObject jso = getJsonResponse(APITYPE, apiKey+"/"+Criteria.API_NAME, METH_GET).getAsJsonObject();
			JsonObject critJso = jso.getAsJsonObject(criteriaId);
			Gson gson = new Gson();
			Criteria crit = gson.fromJson(critJso, Criteria.class);
			if (crit!=null)crit.setCriteriaId(criteriaId);
			return crit;
		}catch (Exception e) {
			throw new APIException(e);
		}
	}
	public Target getTarget(String targetId) throws APIException
	{
		log.info("looking for target: "+targetId);
		try
		{
			JsonObject jso = getJsonResponse(APITYPE, apiKey+"/"+Target.API_NAME, METH_GET).getAsJsonObject();
			JsonObject targetJso = jso.getAsJsonObject(targetId);
			Gson gson = new Gson();
			// Unlike getRuleMappings and getRuleCriteria, neither this method nor getRule sets the
			// id on the returned object.
			return gson.fromJson(targetJso, Target.class);
		}catch (Exception e) {
			throw new APIException(e);
		}
	}
	public Rule getRule(String ruleId) throws APIException
	{
		log.info("looking for rule: "+ruleId);
		try
		{
			JsonObject jso = getJsonResponse(APITYPE, apiKey+"/"+Rule.API_NAME, METH_GET).getAsJsonObject();
			JsonObject ruleJso = jso.getAsJsonObject(ruleId);
			Gson gson = new Gson();
			return gson.fromJson(ruleJso, Rule.class);
		}catch (Exception e) {
			throw new APIException(e);
		}
	}
	
}
