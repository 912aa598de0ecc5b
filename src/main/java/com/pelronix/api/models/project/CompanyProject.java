package com.pelronix.api.models.project;

import com.google.gson.annotations.SerializedName;
import com.pelronix.api.models.StatusMessage;

import java.io.Serializable;
import java.util.Map;

/**
* Object contains current state of a given project
* from the view of the company that project is assigned to.
* 
*/
public class CompanyProject extends StatusMessage implements Serializable{
	/**
	 * The capitalised field names are the JSON keys that Gson reads, so renaming a field changes
	 * the wire format unless a SerializedName is added.
	 */
	private static final long serialVersionUID = 3791044919510957379L;
	/**
	 * Being transient, Gson and Java serialization both skip this field, so the caller must set
	 * the id after parsing.
	 */
	private transient String projectId;
	private Map<String, String> Users;
	private ProjectInfo Info;
	/**
	 * The JSON key "Devices" holds the count as a string, so callers parse it themselves.
	 */
	@SerializedName("Devices")
	private String deviceCnt;
	private String Company;
	
	/**
	 * Get project id
	 * @return project id
	 */
	public String getProjectId() {
		return projectId;
	}

	/**
	 * Set project id
	 * @param projectId
	 */
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	
	/**
	 * Get list of users assigned to the project
	 * @return list of users
	 */
	public Map<String, String> getUsers() {
		return Users;
	}
	
	/**
	 * Set list of users assigned to the project
	 * @param users
	 */
	public void setUsers(Map<String, String> users) {
		Users = users;
	}
	
	/**
	 * Get summary information for this project
	 * @return project information
	 */
	public ProjectInfo getInfo() {
		return Info;
	}
	
	/**
	 * Set summary information for this project
	 * @param info
	 */
	public void setInfo(ProjectInfo info) {
		Info = info;
	}
	
	/**
	 * Get number of devices attached to this project
	 * @return device count
	 */
	public String getDeviceCnt() {
		return deviceCnt;
	}
	
	/**
	 * Set number of devices attached to this project
	 * @param deviceCnt
	 */
	public void setDeviceCnt(String deviceCnt) {
		this.deviceCnt = deviceCnt;
	}

	/**
	 * Set company project is assigned to
	 * @param company
	 */
	public void setCompany(String company) {
		Company = company;
	}

	/**
	 * Get company project is assigned to
	 * @return company
	 */
	public String getCompany() {
		return Company;
	}
}
