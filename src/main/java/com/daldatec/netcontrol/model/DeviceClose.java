/*
 * One scheduled device close setting: type, status, a period string that defaults to "0000000",
 * hour, minute and MAC address.
 */
package com.daldatec.netcontrol.model;

public class DeviceClose extends BaseObject implements Cloneable {

	public int stype;
	public int status;
	public String peroid = "0000000";
	public int hour;
	public int minute;
	public String macaddr;
	
	/**
	 * Compares all six setting fields but not the error fields. This object's peroid and macaddr
	 * must be non-null, or the string comparisons throw NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DeviceClose other = (DeviceClose) obj;
		if (stype != other.stype)
			return false;
		if (status != other.status)
			return false;
		if (!peroid.equals(other.peroid))
			return false;
		if (hour != other.hour)
			return false;
		if (minute != other.minute)
			return false;
		if (!macaddr.equals(other.macaddr))
			return false;
		return true;
	}
	
	/**
	 * A shallow copy is enough because every field is a primitive or a string.
	 */
	@Override
	public DeviceClose clone() {
		DeviceClose o = null;
		try {
			o = (DeviceClose) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			o = null;
		}
		return o;
	}
	
	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ ", hour=" + hour
				+ ", minute=" + minute
				+ "]";
	}

}
