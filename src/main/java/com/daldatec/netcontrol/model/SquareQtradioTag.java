/*
 * A server model with an int id, a string name and an int type. It offers only setters, and
 * toString is the one way it shows the values.
 */
package com.daldatec.netcontrol.model;

/**
 * 电台分类标签
 */
public class SquareQtradioTag extends BaseObject {

	private int catid;

	private String catname;

	private int type;

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "SquareQtradioTag [catid=" + catid + ", catname=" + catname + ", type=" + type + "]";
	}
}
