/*
 * Wraps a list of Ring entries, started empty, together with the inherited error code and
 * description, which are all that toString prints.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class RingList extends BaseObject {
	
	public List<Ring> rings = new ArrayList<Ring>();

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription
        + "]";
	}
	
	

}
