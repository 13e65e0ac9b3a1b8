/*
 * Singleton tracking in-flight tasks. exec checks authorization, registers a task whose id is not
 * yet tracked and runs it on the shared TaskExecutor. taskReturn matches a returned task by id,
 * fires the registered callback with it, and keeps the entry only if the returned task is
 * resident.
 */
package com.baidu.wearsdk.bussinessmanager;

import com.baidu.wearsdk.api.auth.AuthManager;
import com.baidu.wearsdk.util.TaskExecutor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 资源管理类（调用协议）
 *
 */
public class BussinessManager {
    
	private static  BussinessManager mInstance = null;
	private Set<Task> mTaskSet;
	
	private BussinessManager(){	
		mTaskSet = Collections.synchronizedSet(new HashSet<Task>());
	}
	
	/**
	 * Guards every read and write of mTaskSet in this class.
	 */
	private Object object=new Object();
	
    public static BussinessManager getInstance(){
        if(mInstance == null){
            mInstance = new BussinessManager();
        }
        return mInstance;
    }
    
    public void exec(Task task) {
    	if (!AuthManager.getInstance().isValid()){
    		// Auth failure short-circuits: the callback gets the task with STATUS_AUTH_FAIL and
    		// nothing is queued.
    		task.mResult.mStatus = Result.STATUS_AUTH_FAIL;
    		task.mCallback.onSuccess(task);
    		return;
    	} 
    	
    	// A task whose id is already tracked is ignored, so resubmitting it while the first copy
    	// is registered does not run it twice.
    	if (task != null && getTask(task) == null){
        	addTask(task);
        	TaskExecutor.getInstance().execute(new TaskThread(task));
        }
    }
    
    private Task getTask(Task task){
    	synchronized (object) {
    		for (final Task t : mTaskSet) {
        		if (t.getTaskId().equals(task.getTaskId())) {
        			return t;
        		}
        	}

        	return null;
		}
    }
    
    public void taskReturn(Task returnTask){
    	if (returnTask == null) {
    		return;
    	}
    	
    	Task task = getTask(returnTask);
    	
    	if (task != null) {
    		task.mCallback.onSuccess(returnTask);
    	
    		if (!returnTask.mIsResident)
    			removeTask(task);
    	}
    }
    
    private void addTask(Task task){
    	synchronized (object) {
    		if (task!=null) {
				mTaskSet.add(task);
			}
		}
    }
    
    private void removeTask(Task task){
    	synchronized (object) {
    		if (task!=null) {
				mTaskSet.remove(task);
			}
		}
    }
    
}
