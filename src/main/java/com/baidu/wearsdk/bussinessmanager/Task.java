/*
 * Unit of work for BussinessManager: mBussiness, mFunc and mParams strings, a callback, a result,
 * and an id used to match the returned task.
 */
package com.baidu.wearsdk.bussinessmanager;

import java.util.Random;

/**
 * 基础调用任务
 *
 */
public class Task {
	private String mTaskId;
	public String mBussiness;
	public String mFunc;
	public String mParams;
	public Callback mCallback;
	public Result mResult;
	public boolean mIsResident;

	public Task() {
		Random rand = new Random();
		// The id is the millis and a random 0-999 concatenated: 5000 ms and 42 give "500042".
		mTaskId = "" + System.currentTimeMillis() + rand.nextInt(1000);
	}

	public String getTaskId() {
		return mTaskId;
	}

	public void setTaskId(String taskId) {
		this.mTaskId = taskId;
	}

	@Override
	public String toString() {
		return "Task [mTaskId=" + mTaskId + ", mBussiness=" + mBussiness
				+ ", mFunc=" + mFunc + ", mParams=" + mParams + ", mCallback="
				+ mCallback + ", mResult=" + mResult + ", mIsResident="
				+ mIsResident + "]";
	}

}
