package com.pelronix.api.models.rulesengine;

import com.pelronix.api.models.StatusMessage;

/**
 * Object containing a target a rule acts on.
 */
public class Target extends StatusMessage {
	private static final long serialVersionUID = 7470127312853405616L;

	public static String API_NAME = "RulesEngine_Targets";

	private String Type;
	private String Value;

	/**
	 * Get target type
	 * @return type
	 */
	public String getType() {
		return Type;
	}

	/**
	 * Set target type
	 * @param type
	 */
	public void setType(String type) {
		Type = type;
	}

	/**
	 * Get target value
	 * @return value
	 */
	public String getValue() {
		return Value;
	}

	/**
	 * Set target value
	 * @param value
	 */
	public void setValue(String value) {
		Value = value;
	}
}
