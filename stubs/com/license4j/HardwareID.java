/*
 * Stand-in for the licence library com.license4j, which no registry serves.
 * It gives an identifier of this machine made from its host name.
 */
package com.license4j;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;

public final class HardwareID {

	private HardwareID() {
	}

	public static String getHardwareIDFromHostName() {
		String host;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			host = "localhost";
		}
		return UUID.nameUUIDFromBytes(host.getBytes()).toString();
	}
}
