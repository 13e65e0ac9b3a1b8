/*
 * Flat record of one alert's settings: device MAC address, ids, the list and music it refers to,
 * period, time range, priority, repeat count, volume and related integers. All fields are public
 * and nothing is validated.
 */
package com.daldatec.netcontrol.model;

public class DetailAlert extends BaseObject{
    public String macAddress;
    public long remindId;
    public String description;
    public long listid;
    public int listsrc;
    public int type;
    public long musicid;
    public String period;
    public int vid;
    public String beginTime;
    public String endTime;
    public int remindOperate;
    public int triggerSource;
    public int remindPriority;
    public int repeatCount;
    public int enable;
    public int volume;
    public int remindChannelTrigger;
    public int vtype;
    public int remindCat;
    public String listname;
    public int rate;
    public int duration;
    public int day;
    public int month;
    public String logo;
    public String nextValidInterval;
    public int rules;
    public String remindName;
	/**
	 * Besides the error fields, prints remindId under the label listid, then remindName and
	 * enable.
	 */
	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ ", listid=" + remindId
				+ ", remindName=" + remindName
				+ ", enable=" + enable
				+ "]";
	}

}
