/*
 * Pairs a project's info with its devices, keyed by device id, and can report the last key in that
 * map.
 */
package com.pelronix.api.models.device;

import com.pelronix.api.models.StatusMessage;
import com.pelronix.api.models.project.ProjectInfo;

import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

/**
 * Project information together with the project's devices,
 * keyed by device id.
 */

public class CompanyProjectDevice extends StatusMessage implements Serializable {

	private static final long serialVersionUID = 2376558551794730462L;
	
	private ProjectInfo Info;
	private Map<String, DeviceInfo> Devices;
	
	public void setInfo(ProjectInfo info) {
		Info = info;
	}
	public ProjectInfo getInfo() {
		return Info;
	}
	
	public void setDevices(Map<String, DeviceInfo> devices) {
		Devices = devices;
	}
	public Map<String, DeviceInfo> getDevices() {
		return Devices;
	}
	
	/**
	 * Copies the keys into a Vector and returns the last one, so which key that is depends on the
	 * map's own iteration order. It returns null when the map is null or empty.
	 */
	public String getLastDeviceId() {
		if (Devices != null && !Devices.isEmpty()) {
			Vector<String> v = new Vector<String>(Devices.keySet());
			return v.lastElement();
		} 
		
		return null;
	}
}
