/*
 * Serializable bean with two strings, fullname and name, each read and written only through its
 * own getter and setter; both stay null until set.
 */
package com.pelronix.api.models.company;

import java.io.Serializable;

/**
 * Names of a company.
 */
public class CompanySummary implements Serializable {

	private static final long serialVersionUID = 1546118947214680733L;

	private String fullname;
	private String name;

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
