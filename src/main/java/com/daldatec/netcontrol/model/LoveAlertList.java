/*
 * Wraps a list of LoveAlert entries together with a mac string.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱播列表
 */
public class LoveAlertList extends BaseObject {

	public String mac;

	public List<LoveAlert> alarms = new ArrayList<LoveAlert>();

	/**
	 * Replaces a null list with an empty one, so callers never receive null.
	 */
	public List<LoveAlert> getItems() {
		if (alarms == null)
			alarms = new ArrayList<LoveAlert>();
		return alarms;
	}

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + "]";
	}

}
