/*
 * Bundles a string-to-string project map and one DeviceInfo with a transient sensor map, which
 * maps keys to lists of string maps.
 */
package com.pelronix.api.models.live;

import com.pelronix.api.models.StatusMessage;
import com.pelronix.api.models.device.DeviceInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Live extends StatusMessage implements Serializable {

	private static final long serialVersionUID = 1761301708913059639L;
	
	private Map<String, String> Projects;
	/**
	 * The field has the same name as its type, so inside this class a plain DeviceInfo in an
	 * expression refers to the field.
	 */
	private DeviceInfo DeviceInfo;	
	/**
	 * This field is transient, so it is not serialized and stays null until setSensorMap is
	 * called.
	 */
	private transient Map<String, List<Map<String, String>>> sensorMap;

	public Map<String, String> getProjects() {
		return Projects;
	}

	public void setProjects(Map<String, String> projects) {
		Projects = projects;
	}

	public DeviceInfo getDeviceInfo() {
		return DeviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		DeviceInfo = deviceInfo;
	}
	
	public Map<String, List<Map<String, String>>> getSensorMap() {
		return sensorMap;
	}

	public void setSensorMap(
			Map<String, List<Map<String, String>>> sensorMap) {
		this.sensorMap = sensorMap;
	}
	
}
