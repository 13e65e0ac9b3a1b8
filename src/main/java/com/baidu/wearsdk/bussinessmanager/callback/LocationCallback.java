/*
 * Each request method stores the caller's listener, passes this object into a LocationCommand or
 * ReverseGeoCommand and executes it. onSuccess then turns the returned task into a success or
 * failure call on that listener.
 */
package com.baidu.wearsdk.bussinessmanager.callback;

import com.baidu.wearsdk.bussinessmanager.Callback;
import com.baidu.wearsdk.bussinessmanager.Result;
import com.baidu.wearsdk.bussinessmanager.Task;
import com.baidu.wearsdk.bussinessmanager.command.Command;
import com.baidu.wearsdk.bussinessmanager.command.LocationCommand;
import com.baidu.wearsdk.bussinessmanager.command.ReverseGeoCommand;
import com.baidu.wearsdk.callback.RequestCallback;

public class LocationCallback implements Callback {

	/**
	 * 与手表通信返回的实际对象
	 */
	private RequestCallback listener;
	
	/**
	 * 执行命令
	 * @param command
	 */
	public void runCommand(Command command){
		command.execute();
	}

    /**
     * 请求地点
     * @param listener
     */
	public void requestLocation(RequestCallback listener) {
		// Replaced on each request, so a result reaches whichever listener was supplied last.
		this.listener = listener;
		LocationCommand locationCommand = new LocationCommand(this);
		runCommand(locationCommand);
	}
	
	/**
	 * 请求位置
	 * @param pointX 坐标x
	 * @param pointY 坐标y
	 * @param listener
	 */
    public void requestLocationAt(double pointX, double pointY, RequestCallback listener) {
        this.listener = listener;
        
        ReverseGeoCommand reverseGeoCommand = new ReverseGeoCommand(pointX, pointY, this);
        runCommand(reverseGeoCommand);
    }
	
	@Override
    public void onSuccess(Task task) {
	    // Success needs a listener, a task and STATUS_SUCC; only then is the result's value
	    // forwarded.
	    if(listener != null && task != null && task.mResult.mStatus == Result.STATUS_SUCC){
			listener.onRequestSuccuss(task.mBussiness, task.mFunc, task.mResult.mValue);
		} else {
			// A missing task is reported as STATUS_INNER_ERROR; otherwise the task's own status is
			// passed through.
			if(task == null){
				listener.onRequestFail(Result.STATUS_INNER_ERROR);
			}else{
				listener.onRequestFail(task.mResult.mStatus);
			}

		}
	}

}
