package com.pelronix.api.models.rulesengine;

import com.pelronix.api.models.StatusMessage;

/**
 * Object containing a rule of the rules engine.
 */
public class Rule extends StatusMessage {
	private static final long serialVersionUID = -5311834067717745069L;

	public static String API_NAME = "RulesEngine_Rules";

	private String Name;
	private String Active;

	/**
	 * Get rule name
	 * @return name
	 */
	public String getName() {
		return Name;
	}

	/**
	 * Set rule name
	 * @param name
	 */
	public void setName(String name) {
		Name = name;
	}

	/**
	 * Get current state of the rule
	 * @return active state
	 */
	public String getActive() {
		return Active;
	}

	/**
	 * Set state of the rule
	 * @param active
	 */
	public void setActive(String active) {
		Active = active;
	}
}
