/*
 * Splits a slash-separated namespace string into company, project, tag and asset levels plus an
 * optional field level.
 */
package com.pelronix.api.models.device;

import java.io.Serializable;

public class Namespace implements Serializable {

	private static final long serialVersionUID = 31492563930817511L;
	public static final String DELIMETER = "/";
	
	private String companyId;
	private String projectId;
	private String tag;
	private String asset;
	private String field;
	
	public Namespace(String namespaceString) {
		
		if (namespaceString != null) {
			// The string needs at least four levels, or indexing throws
			// ArrayIndexOutOfBoundsException. For "c/p/t/a/f" the field becomes "f", but six or
			// more levels leave the field null. A null string leaves every level null.
			String[] levels = namespaceString.split(Namespace.DELIMETER);
			
			setCompanyId(levels[0]); //company id
			setProjectId(levels[1]); //project id
			setTag(levels[2]); //tag
			setAsset(levels[3]);
			
			if (levels.length == 5) {
				setField(levels[4]);
			}
		}
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getAsset() {
		return asset;
	}

	public void setAsset(String asset) {
		this.asset = asset;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}
	
	
}
