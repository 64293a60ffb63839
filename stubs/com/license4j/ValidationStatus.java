/*
 * Stand-in for the licence library com.license4j, which no registry serves.
 * It always refuses: no licence, key or activation is ever valid.
 */
package com.license4j;

public enum ValidationStatus {
	LICENSE_VALID, LICENSE_INVALID, LICENSE_EXPIRED, LICENSE_MAINTENANCE_EXPIRED
}
