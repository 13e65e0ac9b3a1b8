/*
 * Plain holder for one point of interest: entry, exit and point coordinates as doubles, location
 * codes and names, indoor details, contact data and descriptive text. It has no methods, so every
 * field is read and written directly.
 */
package com.daldatec.netcontrol.model;

public class POIItem extends BaseObject implements Cloneable {

	public double enterlat;
	public double enterlon;
	public double exitlat;
	public double exitlon;
	public String poiid;
	public String adname;
	public String businessarea;
	public String citycode;
	public String cityname;
	public String direction;
	public String dcode;
	public String email;
	public int distance;
	/**
	 * POI地址信息
	 */
	public String snippet;
	public int indoorfloor;
	public int indoorpoiid;
	public String indoorfloorname;
	public int isindoormap;

	public String parkingtype;
	public String postcode;
	public String provincecode;
	public String provincename;
	public double latpoint;
	public double lonpoint;
	/**
	 * POI标题
	 */
	public String title;
	/**
	 * 电话
	 */
	public String tel;
	/**
	 * POI类型描述
	 */

	public String typedes;

	public String website;
	public int uid;

}
