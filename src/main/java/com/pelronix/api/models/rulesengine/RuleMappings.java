package com.pelronix.api.models.rulesengine;

import com.pelronix.api.models.StatusMessage;

import java.util.logging.Logger;

/**
* Object containing rule mapping data.
* 
* Criteria and Targets can be either a single value or can
* contain multiple values separated by logical AND or OR
* Logical OR => Criteria:A || B || C || D || E || F
* Logical AND => Criteria:A && B && C && D && E && F
* 
* 
*/
public class RuleMappings extends StatusMessage {
	private static final long serialVersionUID = 1299237390334373079L;
	private static Logger log = Logger.getLogger(RuleMappings.class.getName());
	
	public static String API_NAME = "RulesEngine_Mappings";
	
	private transient String ruleId;
	
	/**
	 * Criteria and Target are raw strings joined with "&&" or "||"; the parts are not trimmed, so
	 * "A && B" yields "A " and " B".
	 */
	private String Criteria;
	private String Target;
	private String TargetType;
	
	public String[] getTargets() {
		// Target splits on "&&" only, so a single target comes back as a one-element array.
		return getTarget().split("&&");
	}
	
	public String[] getAndCriteria() {
		// This returns null when there is no "&&", even for a single criterion. A string mixing
		// "&&" and "||" is split only on "&&".
		if(getCriteria().contains("&&"))
			return getCriteria().split("&&");
		return null;
	}
	
	public String[] getOrCriteria() {
		if(getCriteria().contains("||"))
			return getCriteria().split("\\|\\|");
		return null;
	}
	
	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getCriteria() {
		return Criteria;
	}

	public void setCriteria(String criteria) {
		Criteria = criteria;
	}

	public String getTarget() {
		return Target;
	}

	public void setTarget(String target) {
		Target = target;
	}

	public String getTargetType() {
		return TargetType;
	}

	public void setTargetType(String targetType) {
		TargetType = targetType;
	}
}
