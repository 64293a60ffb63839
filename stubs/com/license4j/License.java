/*
 * Stand-in for the licence library com.license4j, which no registry serves.
 * It always refuses: every licence is invalid, has no licence text and is never activated.
 */
package com.license4j;

public class License {

	private final String licenseString;

	License(String licenseString) {
		this.licenseString = licenseString;
	}

	public String getLicenseString() {
		return licenseString;
	}

	public ValidationStatus getValidationStatus() {
		return ValidationStatus.LICENSE_INVALID;
	}

	public ActivationStatus getActivationStatus() {
		return ActivationStatus.ACTIVATION_REQUIRED;
	}

	public LicenseText getLicenseText() {
		return null;
	}

	public boolean isActivationCompleted() {
		return false;
	}

	public boolean isActivationRequired() {
		return true;
	}

	public int getLicenseActivationDaysRemaining(java.util.Date date) {
		return 0;
	}
}
