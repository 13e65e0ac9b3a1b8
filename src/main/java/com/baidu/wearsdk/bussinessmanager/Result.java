/*
 * Outcome carried by a task: a status from the STATUS_ codes, a type tag from the TYPE_ codes, and
 * an untyped value.
 */
package com.baidu.wearsdk.bussinessmanager;

/**
 * 调用结果
 *
 */
public class Result {
	/**
	 * 调用结果状态为成功
	 */
	public static final int STATUS_SUCC = 0;
	/**
	 * 调用结果状态为Auth鉴权失败
	 */
	public static final int STATUS_AUTH_FAIL = 1;
	/**
	 * 调用结果状态为参数错误
	 */
	public static final int STATUS_PARAMS_ERROR = 2;

	/**
	 * 调用结果状态为网络错误
	 */
	public static final int STATUS_PHONE_NET_ERROR = 3;
	
	/**
	 * 调用结果状态为程序内部错误结果
	 */
	public static final int STATUS_INNER_ERROR = 4;
	
	public static final int TYPE_STRING = 1;
	public static final int TYPE_BITMAP = 2;
	/**
	 * Set to STATUS_AUTH_FAIL by BussinessManager.exec when authorization fails.
	 */
	public int mStatus;
	public int mType;
	public Object mValue;
}
