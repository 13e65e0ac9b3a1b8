/*
 * Holds one reminder as public fields: id, on/off flag, name, start and end times as strings,
 * logo, category, description and trigger source. toString prints remindId under the label listid.
 */
package com.daldatec.netcontrol.model;

public class SimpleAlert extends BaseObject {
	
	public long remindId;
	public int enable;
	public String remindName;
	public String beginTime;
	public String endTime;
	public String logo;
	public int remindCat;
	public String description;
	public int triggerSource;
	

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription
        + ", listid=" + remindId + ", remindName=" + remindName + ", enable=" + enable + "]";
	}
	
	

}
