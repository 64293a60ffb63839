/*
 * Stand-in for the licence library com.license4j, which no registry serves.
 * It always refuses: validation gives an invalid licence and activation never completes.
 */
package com.license4j;

public final class LicenseValidator {

	private LicenseValidator() {
	}

	public static License validate(String licenseString, String publicKey, String productId) {
		return new License(licenseString);
	}

	public static License autoActivate(License license) {
		return license;
	}
}
