/*
 * Holds the device categories and finds the category that owns a given ListTag id.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备分类列表
 */
public class DeviceTagList extends BaseObject {
	public List<DeviceTag> mDeviceTags = new ArrayList<DeviceTag>();
	

	/**
	 * Scans the categories in order and returns the first whose mListTags holds that id. A
	 * category with null mListTags is skipped, and null is returned when nothing matches.
	 */
	public DeviceTag getDeviceTagByListTag(int listTagId) {

		if (mDeviceTags != null) {
			List<ListTag> listTags;
			for (DeviceTag deviceTag : mDeviceTags) {
				listTags = deviceTag.mListTags;
				if (listTags == null) {
					continue;
				} else {
					for (ListTag listTag : listTags) {
						if (listTag.mListTagId == listTagId)
							return deviceTag;
					}
				}
			}
		}

		return null;

	}

	
	@Override
	public String toString() {
		return "DeviceTagList [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription + "]";
	}

}
