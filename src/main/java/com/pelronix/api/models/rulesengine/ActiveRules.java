package com.pelronix.api.models.rulesengine;

/**
* Active rules for a given topic
* 
* 
*/
@SuppressWarnings("unused")
public class ActiveRules {
	/**
	 * Gson fills this field by reflection, which is why the class suppresses unused warnings.
	 */
	private String ruleId;
	
	/**
	 * Set rule id
	 * @param ruleId
	 */
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}
	
	/**
	 * Get rule id
	 * @return id
	 */
	public String getRuleId() {
		return ruleId;
	}
}
