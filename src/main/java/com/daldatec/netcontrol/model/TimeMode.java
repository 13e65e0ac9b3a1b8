/*
 * Integer constants for choosing a week, year or month period.
 */
package com.daldatec.netcontrol.model;

public interface TimeMode {
	
	/**
	 * 周
	 */
	public final static int WEEK = 0;
	
	/**
	 * 年
	 */
	public final static int YEAR = 1;
	
	/**
	 * 月
	 */
	public final static int MONTH = 2;

}
