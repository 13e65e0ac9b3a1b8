/*
 * POI search. The listener is fixed at construction, and searchPois and searchNearby each build a
 * command with this object as callback and execute it. onSuccess reports the task's value or
 * failure status to the listener.
 */
package com.baidu.wearsdk.bussinessmanager.callback;

import com.baidu.wearsdk.bussinessmanager.Callback;
import com.baidu.wearsdk.bussinessmanager.Result;
import com.baidu.wearsdk.bussinessmanager.Task;
import com.baidu.wearsdk.bussinessmanager.command.NearbySearchCommand;
import com.baidu.wearsdk.bussinessmanager.command.OneSearchCommand;
import com.baidu.wearsdk.callback.RequestCallback;

/**
 * poi搜索回调
 *
 */
public class PoiSearchCallback implements Callback {

    /**
     * 回调
     */
	private RequestCallback listener = null;
	
    /**
     * 构造方法
     * 
     * @param listener
     */
	public PoiSearchCallback(RequestCallback listener){
	    this.listener = listener;
	}
	
    /**
     * 搜索POI
     * 
     * @param query
     * @param pn
     * @param rn
     */
    public void searchPois(String query, int pn, int rn) {
        final int MAX_COUNT = 100;
        final int DEFAULT_RN = 10;

        // rn is clamped before use: 250 becomes 100, while 0 or -5 become 10; values from 1 to 100
        // pass unchanged.
        if (rn > MAX_COUNT) {
            rn = MAX_COUNT;
        }

        if (rn <= 0) {
            rn = DEFAULT_RN;
        }

        // pn and the query are passed through unchecked.
        OneSearchCommand oneSearchCommand = new OneSearchCommand(query, pn, rn,
                this);
        oneSearchCommand.execute();
    }
    
    /**
     * 周边搜索
     * 
     * @param query
     * @param radius
     */
    public void searchNearby(String query, int radius) {
        NearbySearchCommand nearbySearchCommand = new NearbySearchCommand(query, radius, this);
        nearbySearchCommand.execute();
    }

    @Override
    public void onSuccess(Task task) {
        // Same rule as the other callbacks: value on STATUS_SUCC, STATUS_INNER_ERROR for a null
        // task, otherwise the task's status.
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
