/*
 * Describes one device category: its id, its name, an initial-letter key and the ListTag entries
 * under it. toString reports the error fields, id and name only.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class DeviceTag extends BaseObject {
	public int mDeviceTagId;
	public String mDeviceTagName;
	public List<ListTag> mListTags = new ArrayList<ListTag>();
	/** 分类标签首字母 **/
	public String mLetters;

	

	@Override
	public String toString() {
		return "Album [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mDeviceTagId=" + mDeviceTagId
				+ ", mDeviceTagName=" + mDeviceTagName + "]";
	}

}
