package com.pelronix.api.models.user;

import com.pelronix.api.models.StatusMessage;
import com.pelronix.api.models.company.CompanySummary;

import java.util.Map;

/**
* Object contains Api information used for interacting with the
* backend systems.
* 
*/
public class ApiKeys extends StatusMessage {
	private static final long serialVersionUID = -6497741123741403304L;
	/**
	 * Lower-case "company" is the JSON key here, unlike the capitalised keys beside it. Renaming
	 * the field breaks parsing.
	 */
	private CompanySummary company;
	/**
	 * The capitalised field names double as the JSON keys "ApiUrl" and "MqttTopic".
	 */
	private Map<String,String> ApiUrl;
	private Map<String,String> MqttTopic;
	
	/**
	 * Get company information atttached to the api key
	 * @return company
	 */
	public CompanySummary getCompany() {
		return company;
	}
	
	/**
	 * Set company information attached to the api key
	 * @param company
	 */
	public void setCompany(CompanySummary company) {
		this.company = company;
	}
	
	/**
	 * Set urls used internally by the API
	 * @param apiUrl
	 */
	public void setApiUrl(Map<String, String> apiUrl) {
		this.ApiUrl = apiUrl;
	}
	
	/**
	 * Get urls used internally by the API
	 * @return urls
	 */
	public Map<String, String> getApiUrl() {
		return ApiUrl;
	}
	
	/**
	 * Set topics used internally by the API
	 * @param mqttTopic
	 */
	public void setMqttTopic(Map<String, String> mqttTopic) {
		MqttTopic = mqttTopic;
	}
	
	/**
	 * Get topics used internally by the API
	 * @return topics
	 */
	public Map<String, String> getMqttTopic() {
		return MqttTopic;
	}
}
