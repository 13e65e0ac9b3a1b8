/*
 * Holds a list of TagList entries that starts empty and is read directly.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备父分类列表
 */
public class ParentTagList extends BaseObject implements Cloneable {
	public List<TagList> mDeviceTags = new ArrayList<TagList>();
}
