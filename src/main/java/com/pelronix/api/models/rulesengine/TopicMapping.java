package com.pelronix.api.models.rulesengine;

import com.pelronix.api.models.StatusMessage;

import java.util.List;

/**
 * Fields are filled by Gson reflection and not read in this class, hence the suppression.
 */
@SuppressWarnings("unused")
public class TopicMapping extends StatusMessage {
	private static final long serialVersionUID = 2098933555366665811L;
	public static String API_NAME = "RulesEngine_TopicMapping";
	private String ruleTopic;
	/**
	 * This may be null when the JSON has no such key; callers should check before iterating.
	 */
	private List<ActiveRules> ruleList;
	
	/**
	 * Set list of active rules
	 * @param ruleList
	 */
	public void setRuleList(List<ActiveRules> ruleList) {
		this.ruleList = ruleList;
	}
	
	/**
	 * Get list of active rules
	 * @return rules
	 */
	public List<ActiveRules> getRuleList() {
		return ruleList;
	}
	
	/**
	 * Set rule topic
	 * @param ruleTopic
	 */
	public void setRuleTopic(String ruleTopic) {
		this.ruleTopic = ruleTopic;
	}
	
	/**
	 * Get rule topic
	 */
	public String getRuleTopic() {
		return ruleTopic;
	}
}
