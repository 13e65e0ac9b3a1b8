/*
 * Wraps a list of LocalDevice entries together with a mac string.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地设备列表
 */
public class LocalDeviceList extends BaseObject {

	public String mac;

	public List<LocalDevice> localDevices = new ArrayList<LocalDevice>();

	/**
	 * Replaces a null list with a new empty one, so callers always get a list they can iterate or
	 * add to.
	 */
	public List<LocalDevice> getItems() {
		if (localDevices == null)
			localDevices = new ArrayList<LocalDevice>();
		return localDevices;
	}

	@Override
	public String toString() {
		return "LocalDeviceList [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription + "]";
	}

}
