/*
 * Serializable bean with three strings: first name, last name and screen name. Each is reached
 * only through its own getter and setter, nothing checks or trims the values, and each stays null
 * until set.
 */
package com.pelronix.api.models.user;

import java.io.Serializable;

/**
 * Basic information collected about a user.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = -4522731306958418870L;

	private String firstname;
	private String lastname;
	private String screenname;

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getScreenname() {
		return screenname;
	}

	public void setScreenname(String screenname) {
		this.screenname = screenname;
	}
}
