/*
 * Stand-in for the licence library com.license4j, which no registry serves.
 * It always refuses: no licence, key or activation is ever valid.
 */
package com.license4j;

public enum ActivationStatus {
	ACTIVATION_COMPLETED, ACTIVATION_NOT_REQUIRED, ACTIVATION_REQUIRED, ACTIVATION_FAILED
}
