/*
 * Holds a company's users, projects and API keys as maps keyed by id. It also carries a company id
 * that is kept outside the serialized form.
 */
package com.pelronix.api.models.company;

import com.pelronix.api.models.StatusMessage;
import com.pelronix.api.models.project.ProjectSummary;
import com.pelronix.api.models.user.UserInfo;

import java.io.Serializable;
import java.util.Map;

/**
 * Company information: its users, projects and API keys, each keyed by id.
 */
public class Company extends StatusMessage implements Serializable {

	private static final long serialVersionUID = 2828507617613081255L;

	/**
	 * This field is transient, so serialization skips it and it holds a value only after
	 * setCompanyId is called.
	 */
	private transient String companyId;
	private Map<String, UserInfo> Users;
	private Map<String, ProjectSummary> Projects;
	private Map<String, String> ApiKeys;
	
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	/**
	 * These getters return the stored maps themselves, so changes a caller makes to a map show up
	 * in this object.
	 */
	public Map<String, UserInfo> getUsers() {
		return Users;
	}
	public void setUsers(Map<String, UserInfo> users) {
		Users = users;
	}
	public Map<String, ProjectSummary> getProjects() {
		return Projects;
	}
	public void setProjects(Map<String, ProjectSummary> projects) {
		Projects = projects;
	}
	public Map<String, String> getApiKeys() {
		return ApiKeys;
	}
	public void setApiKeys(Map<String, String> apiKeys) {
		ApiKeys = apiKeys;
	}
}
