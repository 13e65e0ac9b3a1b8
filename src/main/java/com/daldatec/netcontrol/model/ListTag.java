/*
 * Holds one list tag's id and name; toString adds them to the inherited error code and
 * description.
 */
package com.daldatec.netcontrol.model;

public class ListTag extends BaseObject {
	public int mListTagId;
	public String mListTagName;

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mListTagId=" + mListTagId
				+ ", mListTagName=" + mListTagName + "]";
	}

}
