/*
 * Result wrapping a list of DeviceClose settings; the list stays null until assigned, and toString
 * prints only the error fields.
 */
package com.daldatec.netcontrol.model;

import java.util.List;

public class DeviceCloseList  extends BaseObject{
   public List<DeviceClose> mCloses;
   
   @Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ "]";
	}
}
