/*
 * Suggestion search. The listener is fixed at construction, and requestSearch runs a
 * SugListCommand built with the query and this object. onSuccess then forwards either the result
 * value or a failure status to the listener.
 */
package com.baidu.wearsdk.bussinessmanager.callback;

import com.baidu.wearsdk.bussinessmanager.Callback;
import com.baidu.wearsdk.bussinessmanager.Result;
import com.baidu.wearsdk.bussinessmanager.Task;
import com.baidu.wearsdk.bussinessmanager.command.Command;
import com.baidu.wearsdk.bussinessmanager.command.SugListCommand;
import com.baidu.wearsdk.callback.RequestCallback;

/**
 * 联想词搜索回调
 *
 */
public class NameSearchCallback implements Callback {

    /**
     * 回调
     */
	private RequestCallback listener;
	
	public NameSearchCallback(RequestCallback listener){
	    this.listener = listener;
	}
	
	public void runCommand(Command command){
		command.execute();
	}
	
    public void requestSearch(String query) {
        SugListCommand sugListCommand = new SugListCommand(query, this);
        runCommand(sugListCommand);
    }
	
	@Override
    public void onSuccess(Task task) {
	    // Forwards the value only for a non-null task with STATUS_SUCC; a null task fails with
	    // STATUS_INNER_ERROR, any other task with its own status.
	    if(listener != null && task != null && task.mResult.mStatus == Result.STATUS_SUCC){
			listener.onRequestSuccuss(task.mBussiness, task.mFunc, task.mResult.mValue);
		} else {
			if(task == null){
				listener.onRequestFail(Result.STATUS_INNER_ERROR);
			}else{
				listener.onRequestFail(task.mResult.mStatus);
			}

		}
	}

}
