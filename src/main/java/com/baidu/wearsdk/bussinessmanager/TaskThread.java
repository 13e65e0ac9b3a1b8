/*
 * Thread subclass submitted to TaskExecutor's pool; its run hands the task and the APIManager
 * context to Protocol.fromTask.
 */
package com.baidu.wearsdk.bussinessmanager;

import com.baidu.wearsdk.api.APIManager;
import com.baidu.wearsdk.protocol.Protocol;

/**
 * 调用工作
 */
public class TaskThread extends Thread {

	private Task mTask;

	public TaskThread(Task task) {
		this.mTask = task;
	}

	@Override
	public void run() {
		Protocol.fromTask(APIManager.getInstance().getContext(), mTask);
	}

}
