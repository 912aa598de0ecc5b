package com.pelronix.api.models.project;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
* Object contains current state of a given project
* from the view of a user assigned to that project.
* 
*/
public class ProjectSummary implements Serializable {
	private static final long serialVersionUID = -7058733870727507567L;
	/**
	 * The JSON keys "Users" and "Devices" carry counts as strings, not maps of users or devices.
	 */
	@SerializedName("Users")
	private String userCnt;
	@SerializedName("Devices")
	private String deviceCnt;
	/**
	 * The capitalised names are the JSON keys, so renaming these fields changes what Gson reads
	 * and writes.
	 */
	private ProjectInfo Info;
	private String Company;
	
	/**
	 * Get current summary data
	 * @return summary data
	 */
	public ProjectInfo getInfo() {
		return Info;
	}

	/**
	 * Set project summary information
	 * @param Info
	 */
	public void setInfo(ProjectInfo Info) {
		this.Info = Info;
	}
	
	/**
	 * Set number of users assigned to this project
	 * @param userCnt
	 */
	public void setUserCnt(String userCnt) {
		this.userCnt = userCnt;
	}
	
	/**
	 * Get number of users assigned to this project
	 * @return user count
	 */
	public String getUserCnt() {
		return userCnt;
	}
	
	/**
	 * Set number of devices assigned to this project
	 * @param deviceCnt
	 */
	public void setDeviceCnt(String deviceCnt) {
		this.deviceCnt = deviceCnt;
	}
	
	/**
	 * Get number of devices assigned to this project
	 * @return device count
	 */
	public String getDeviceCnt() {
		return deviceCnt;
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
