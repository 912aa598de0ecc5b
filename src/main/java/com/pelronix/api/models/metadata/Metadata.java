/*
 * Holds a map of lists of string maps and a map of sub levels, plus a current path that is kept
 * outside the serialized form.
 */
package com.pelronix.api.models.metadata;

import com.pelronix.api.models.StatusMessage;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Metadata extends StatusMessage implements Serializable {

	private static final long serialVersionUID = -2249502372196027776L;
	
	private Map<String, List<Map<String, String>>> dataMap;
	/**
	 * This field is transient, so a deserialized instance has it null until setCurrentPath is
	 * called.
	 */
	private transient String currentPath;
	private Map<String, String> SubLevels;

	public void setDataMap(Map<String, List<Map<String, String>>> dataMap) {
		this.dataMap = dataMap;
	}

	public Map<String, List<Map<String, String>>> getDataMap() {
		return dataMap;
	}

	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath;
	}

	public String getCurrentPath() {
		return currentPath;
	}

	public void setSubLevels(Map<String, String> subLevels) {
		SubLevels = subLevels;
	}

	public Map<String, String> getSubLevels() {
		return SubLevels;
	}
	
}
