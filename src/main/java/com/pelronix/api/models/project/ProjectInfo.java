/*
 * Serializable bean with a project's name and description, two strings reached only through their
 * getters and setters. Nothing checks the values, and both stay null until set.
 */
package com.pelronix.api.models.project;

import java.io.Serializable;

/**
 * Name and description of a project.
 */
public class ProjectInfo implements Serializable {

	private static final long serialVersionUID = 8123390517742106581L;

	private String name;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
