package com.pelronix.api.models.user;

import com.pelronix.api.models.StatusMessage;
import com.pelronix.api.models.company.CompanySummary;
import com.pelronix.api.models.project.ProjectSummary;

import java.io.Serializable;
import java.util.Map;

/**
* Object contains profile information for the user.
* 
* Field names defined in this class match those of the
* backend systems json output.
* 
*/
public class User extends StatusMessage implements Serializable {
	private static final long serialVersionUID = -3501285686995508474L;
	/**
	 * Transient, so this is absent from JSON and Java serialization, and it must be set by the
	 * caller.
	 */
	private transient String email;
	/**
	 * Field names are the backend JSON keys, including the capitals. Each map is keyed as the
	 * backend sends it.
	 */
	private Map<String, ProjectSummary> Projects;
	private UserInfo Info;
	private Map<String, CompanySummary> Company;
	/**
	 * The field name shadows the ApiKeys type inside this class, but it must stay as it is to
	 * match the JSON key.
	 */
	private Map<String, ApiKeys> ApiKeys;
	
	/**
	 * Get the user's (or invited users') email address
	 * @return email address
	 */
	public String getEmail() {
		return email;
	}
	
	/**
	 * Set the user's (or invited users') email address
	 * @param email
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	
	/**
	 * Get current projects assigned to user
	 * @return projects
	 */
	public Map<String, ProjectSummary> getProjects() {
		return Projects;
	}
	
	/**
	 * Set current projects assigned to user
	 * @param projects
	 */
	public void setProjects(Map<String, ProjectSummary> projects) {
		Projects = projects;
	}
	
	/**
	 * Get user info
	 * @return basic information collected about the user
	 */
	public UserInfo getInfo() {
		return Info;
	}
	
	/**
	 * Set user info
	 * @param info basic information collected about the user
	 */
	public void setInfo(UserInfo info) {
		Info = info;
	}
	
	/**
	 * Get summary info for available companies
	 * @return companies the user belongs to
	 */
	public Map<String, CompanySummary> getCompany() {
		return Company;
	}
	
	/**
	 * Set company
	 * @param company data the user belongs to
	 */
	public void setCompany(Map<String, CompanySummary> company) {
		Company = company;
	}
	
	/**
	 * Get api keys used internally by the API
	 * @return api keys
	 */
	public Map<String, ApiKeys> getApiKeys() {
		return ApiKeys;
	}
	
	/**
	 * Set api keys used internally by the API
	 * @param apiKeys 
	 */
	public void setApiKeys(Map<String, ApiKeys> apiKeys) {
		ApiKeys = apiKeys;
	}
}
