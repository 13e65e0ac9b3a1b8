/*
 * Keeps one static background looper thread and a Handler bound to it. The audio recorders post
 * their work to that Handler. createWorkerThread must run first; until then getWorkerHandler
 * returns null.
 */
package zte.com.cn.driver.mode.engine.asr;

import android.os.Handler;
import android.os.HandlerThread;

import zte.com.cn.driver.mode.utils.DMLog;

public final class AsrWorkerThread {
	private static HandlerThread workerThread;
	private static Handler workerHandler;
	
	private AsrWorkerThread(){}
	
	public static void createWorkerThread(){
		DMLog.logDebug("createWorkerThread()");
		// Each call starts a new thread and replaces both fields; a thread started earlier is not
		// stopped here.
		workerThread = new HandlerThread("DMAsrWorkThread");
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
	}
	
	public static Handler getWorkerHandler(){
		return workerHandler;
	}
	
	public static void stopWorkerThread(){
		synchronized(AsrWorkerThread.class){
			if(workerThread != null){
				DMLog.logDebug("stop asrWorkerThread");
				workerThread.getLooper().quit();
				workerThread = null;
			}
		}
		
	}

}
