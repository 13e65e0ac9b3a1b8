/*
 * Describes a device reached by IP address and port, with its MAC and SSID; the port defaults to
 * the string 8989.
 */
package com.daldatec.netcontrol.model;

public class LocalDevice extends BaseObject {

	public long id;

	public String ipAddress;

	public String port = "8989";

	public String macAddress;

	public String ssid;

	@Override
	public String toString() {
		return "LocalDevic [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + "]";
	}

}
