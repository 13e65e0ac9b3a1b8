/*
 * Receives a task back once it completes or fails authorization.
 */
package com.baidu.wearsdk.bussinessmanager;

public interface Callback {
	public void onSuccess(Task task);
}
