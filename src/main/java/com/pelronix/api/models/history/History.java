/*
 * Carries history data as a map from key to a map of string values, with a lastKey string stored
 * alongside. Both are kept exactly as set, with no checks.
 */
package com.pelronix.api.models.history;

import com.pelronix.api.models.StatusMessage;

import java.io.Serializable;
import java.util.Map;

public class History extends StatusMessage implements Serializable {

	private static final long serialVersionUID = -1589264864223471328L;
	
	private Map<String, Map<String, String>> historyMap;
	private String lastKey;
	
	public void setHistoryMap(Map<String, Map<String, String>> historyMap) {
		this.historyMap = historyMap;
	}

	public Map<String, Map<String, String>> getHistoryMap() {
		return historyMap;
	}

	public void setLastKey(String lastKey) {
		this.lastKey = lastKey;
	}

	public String getLastKey() {
		return lastKey;
	}

}
