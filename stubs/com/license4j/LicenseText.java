/*
 * Stand-in for the licence library com.license4j, which no registry serves.
 * It always refuses: a refused licence carries no licence text, so nothing here is ever set.
 */
package com.license4j;

import java.util.Date;

public class LicenseText {

	public Date getLicenseExpireDate() {
		return null;
	}

	public Long getLicenseGenerationDateTime() {
		return null;
	}

	public long getLicenseID() {
		return 0L;
	}

	public String getUserFullName() {
		return null;
	}

	public String getUserEMail() {
		return null;
	}

	public String getUserCompany() {
		return null;
	}
}
