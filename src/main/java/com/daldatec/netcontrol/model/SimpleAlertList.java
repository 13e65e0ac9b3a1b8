/*
 * Keeps a list of SimpleAlert entries with the inherited error fields; toString prints only the
 * error fields.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SimpleAlertList extends BaseObject {
	
	public List<SimpleAlert> alerts = new ArrayList<SimpleAlert>();
	
	public List<SimpleAlert> getItems() {
		// alerts is public and can be set to null; getItems then replaces it with a new empty
		// list, so its result is never null.
		if ( null == alerts )
		{
			alerts = new ArrayList<SimpleAlert>();
		}
		return alerts;
	}
	

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription
        + "]";
	}
	
	

}
