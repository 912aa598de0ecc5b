package com.pelronix.api.models.rulesengine;

import com.pelronix.api.models.StatusMessage;

import java.util.logging.Logger;

/**
* Object containing criteria. Multiple criteria map either
* an AND or an OR to the rule

* Logical AND => A && B
*  Operator: EQ, NEQ, GT, LT, GTE, LTE, CONTAINS, DOES NOT CONTAIN
*  Sensor:example: GPS/longitude
*  Value: example: 2859
*  Example:
*  Sensor: SENSOR/temperature
*  Operator: LT
*  Value:50
*  
*  
*/
public class Criteria extends StatusMessage {
	private static final long serialVersionUID = -223995130243171798L;
	
	private static Logger log = Logger.getLogger(Criteria.class.getName());
	
	public static String API_NAME = "RulesEngine_Criteria";
	
	// operators understood by evaluateCriteria
	public static String OP_EQ = "EQ";
	public static String OP_NEQ = "NEQ";
	public static String OP_GT = "GT";
	public static String OP_LT = "LT";
	public static String OP_GTE = "GTE";
	public static String OP_LTE = "LTE";
	public static String OP_CONTAINS = "CONTAINS";
	public static String OP_NOTCONTAINS = "DOES NOT CONTAIN";
	
	/**
	 * These transient fields are skipped by Gson and are never read here; the sensor getters split
	 * Sensor instead.
	 */
	private transient String criteriaId;
	private transient String sensorName;
	private transient String sensorField;
		
	private String Active;
	private String Operator;
	private String Sensor;
	private String Value;
	
	/**
	 * Any operator not listed returns false. A null operator or value throws a
	 * NullPointerException. CONTAINS with a null sensorVal also throws. The GT, GTE, LT and LTE
	 * operators parse decimal numbers, so "50.5" compares, while a blank or non-numeric value
	 * throws NumberFormatException rather than returning false.
	 */
	public boolean evaluateCriteria(String sensorVal) {
			
		log.info("Evaluating: "+sensorVal+" "+this.getOperator()+" "+this.getValue());
			
		if(this.getOperator().equals(OP_EQ)) {
			return this.getValue().equals(sensorVal);
		}
		else if(this.getOperator().equals(OP_NEQ)) {
			return !this.getValue().equals(sensorVal);
		}
		else if(this.getOperator().equals(OP_CONTAINS)) {
			// The sensor value must contain the rule value; for example "GPS fix" contains "fix"
			// gives true.
			return sensorVal.contains(this.getValue());
		}
		else if(this.getOperator().equals(OP_NOTCONTAINS)) {
			return !sensorVal.contains(this.getValue());
		}
		else if(this.getOperator().equals(OP_GT)) {
			// Both sides are compared as decimal numbers, so for example a sensor value of "50.5"
			// against a rule value of "50" gives true.
			double ruleVal = Double.parseDouble(this.getValue());
			double sensVal = Double.parseDouble(sensorVal);
			if(sensVal > ruleVal)
				return true;
			return false;
		}
		else if(this.getOperator().equals(OP_GTE)) {
			double ruleVal = Double.parseDouble(this.getValue());
			double sensVal = Double.parseDouble(sensorVal);
			if(sensVal >= ruleVal)
				return true;
			return false;
		}
		else if(this.getOperator().equals(OP_LT)) {
			double ruleVal = Double.parseDouble(this.getValue());
			double sensVal = Double.parseDouble(sensorVal);
			if(sensVal < ruleVal)
				return true;
			return false;
		}
		else if(this.getOperator().equals(OP_LTE)) {
			double ruleVal = Double.parseDouble(this.getValue());
			double sensVal = Double.parseDouble(sensorVal);
			if(sensVal <= ruleVal)
				return true;
			return false;
		}
		
		return false;
	}

	/**
	 * Get criteria id
	 * @return criteria id
	 */
	public String getCriteriaId() {
		return criteriaId;
	}

	/**
	 * Set criteria id
	 * @param criteriaId
	 */
	public void setCriteriaId(String criteriaId) {
		this.criteriaId = criteriaId;
	}
	
	/**
	 * Get current state of criteria
	 * @return active state
	 */
	public String getActive() {
		return Active;
	}
	
	/**
	 * Set state of criteria
	 * @param active
	 */
	public void setActive(String active) {
		Active = active;
	}
	
	/**
	 * Get operator based on the constants defined in this class
	 * @return operator
	 */
	public String getOperator() {
		return Operator;
	}
	
	/**
	 * Set operator based on the constants defined in this class
	 * @param operator
	 */
	public void setOperator(String operator) {
		Operator = operator;
	}
	
	/**
	 * Get sensor id
	 * @return sensor id
	 */
	public String getSensor() {
		return Sensor;
	}
	
	/**
	 * Set sensor id
	 * @param sensor
	 */
	public void setSensor(String sensor) {
		Sensor = sensor;
	}
	
	/**
	 * Get current set value
	 * @return value
	 */
	public String getValue() {
		return Value;
	}
	
	/**
	 * Set current set value
	 * @param value
	 */
	public void setValue(String value) {
		Value = value;
	}

	/**
	 * Get name of sensor data
	 * @return part of the sensor id before the first '/'
	 */
	public String getSensorName() {
		String name = getSensor();
		// Split reads the field directly, so a null Sensor throws here. Index 0 always exists,
		// even with no '/', so the catch never runs.
		String[] nameField = Sensor.split("/");
		try {
			name = nameField[0];
		}
		catch(IndexOutOfBoundsException e) {}
		return name;
	}
	/**
	 * Get field of the data object that is
	 * being evaluated
	 * @return field within data object
	 */
	public String getSensorField() {
		String field = getSensor();
		// For "GPS/longitude" this gives "longitude". With no '/' index 1 is missing, and the
		// whole sensor id is returned.
		String[] nameField = Sensor.split("/");
		try {
			field = nameField[1];
		}
		catch(IndexOutOfBoundsException e) {}
		return field;
	}
}
