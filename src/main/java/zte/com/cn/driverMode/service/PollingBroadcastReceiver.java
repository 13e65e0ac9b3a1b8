/*
 * On each polling broadcast, checks the running tasks. If the top task is neither a navigation app
 * nor on the excluded list, it looks for driver-mode or navigation tasks and brings up to two of
 * them to the front. A special system app above them, a driver-mode settings or audiobook download
 * screen, or the DMApplication background flag prevents the move. A match on the excluded list
 * clears DMApplication's moveToFront flag, and a completed move sets it.
 */
package zte.com.cn.driverMode.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zte.com.cn.driverMode.device.DeviceInfo;
import zte.com.cn.driverMode.utils.Logger;

public class PollingBroadcastReceiver extends BroadcastReceiver {

	private ActivityManager activityManager;
	private Context context;

	/**
	 * Filled once when the class loads. The last two packages are added only when
	 * DeviceInfo.isVendorPhone() returns false, so DeviceInfo must already be able to answer at
	 * that point.
	 */
	private static final List<String> excludedPackages = new ArrayList<String>();
	
	
	static {
		excludedPackages.add("talletia.com.cn.driverMode");
		excludedPackages.add("com.android.contacts");
		excludedPackages.add("com.android.settings");
		excludedPackages.add("talletia.com.cn.alarmclock");//闹钟
		excludedPackages.add("com.android.phone");
		excludedPackages.add("com.android.dialer");
		excludedPackages.add("com.android.server.telecom");
	    excludedPackages.add("android");
		excludedPackages.add("com.android.packageinstaller");
		if(!DeviceInfo.isVendorPhone()){		
		    excludedPackages.add("com.android.settings.bluetooth");
		    excludedPackages.add("com.android.incallui");
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field because the helpers and the navigation-package checks read it instead of
		// taking it as a parameter.
		this.context = context;
		String action = intent.getAction();
		Logger.debug("action=" + action);
		if (action.equals("talletia.com.cn.driverMode.pollingCurrentPackage")) {
			initActivityManager();
			checkCurrentPackage();
		}
	}

	private void initActivityManager() {
		if (activityManager == null && context != null) {
			activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
	}

	private void checkCurrentPackage() {
		initActivityManager();
		// Returns at most 100 tasks, most recent first, so index 0 is the top task.
		List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(100);
		if(taskInfoList!=null && !taskInfoList.isEmpty()){
			RunningTaskInfo currentTopTaskInfo = taskInfoList.get(0);
			// Uses the task's root activity, baseActivity, for the package name rather than the
			// top activity.
			ComponentName topActivityComponentName = currentTopTaskInfo.baseActivity;  
			String currentPackageName = topActivityComponentName.getPackageName();
			Logger.debug("currentPackageName: " + currentPackageName);
			if (!ServiceHelper.isNaviAppPackage(context, currentPackageName) && !isExcludedTopApp(currentPackageName)) {
				adjustTaskOrder(taskInfoList);
		        }
		}
	}


	/* 在需要时把行车模式或导航的任务移到前台 */
	private void adjustTaskOrder(List<ActivityManager.RunningTaskInfo> taskInfoList) {
		RunningTaskInfo topTaskInfo = null, bottomTaskInfo = null;
		// 100 marks that no special system task has been seen. The list holds at most 100 tasks,
		// so it never collides with a real index.
		int specialSystemAppTaskIndex = 100, dmModeOrMapTaskIndex = 0;
		boolean needMoveTop = false;

		for (int i = 0; i < taskInfoList.size(); i++) {
			RunningTaskInfo info = taskInfoList.get(i);
			ComponentName topActivityComponentName = info.baseActivity;  
			String packageName = topActivityComponentName.getPackageName();
			Logger.debug("taskList packageName:" + packageName);
			// Only the first special system package is recorded, because the check requires the
			// index to still be 100.
			if(isSpecialSystemTask(specialSystemAppTaskIndex, packageName)){
				specialSystemAppTaskIndex = i;
			}else if(isDriveModeOrMap(packageName)){
				// A settings screen stops the scan without changing needMoveTop. If it is the
				// first match, nothing is moved; if it is the second, only the first task moves.
				if(isSettingsActivity(info, packageName)){//如果是配置界面,不再继续查找
					dmModeOrMapTaskIndex = i;
					break;
				}
				// A second match becomes the bottom task and ends the scan, so at most two tasks
				// are moved.
				if(topTaskInfo != null){
					bottomTaskInfo = info;
					dmModeOrMapTaskIndex = i;
					Logger.debug("bottomTaskInfo packageName: " + topActivityComponentName.getPackageName());
					break;
				}
				topTaskInfo = info;
				dmModeOrMapTaskIndex = i;
				Logger.debug("topTaskInfo packageName: " + topActivityComponentName.getPackageName());
				needMoveTop = true;
			}
		}
		Logger.debug("specialSystemAppTaskIndex = " + specialSystemAppTaskIndex
				+ " , dmModeOrMapTaskIndex = " + dmModeOrMapTaskIndex);
		// Example: tasks [browser, contacts, driverMode, map]. Contacts sits at index 1,
		// driverMode at 2 and map at 3, so the index ends at 3; since 1 < 3, nothing moves.
		// Without contacts the index stays 100 and the move happens.
		if(specialSystemAppTaskIndex < dmModeOrMapTaskIndex){//当 “系统特殊应用” 位于 “行车模式”或“导航” 的上面，取消置顶操作
			needMoveTop = false;
		}
		Logger.debug("needMoveTop = " + needMoveTop + " , DMApplication.isbBackGround() = " + DMApplication.isInBackground());
		if(needMoveTop == false || DMApplication.isInBackground()){
			return;
		}
		moveTasksToFront(topTaskInfo, bottomTaskInfo);
	}

	
	private boolean isSettingsActivity(RunningTaskInfo taskInfo, String packageName) {
		if("talletia.com.cn.driverMode".equals(packageName)){
			String className  = taskInfo.topActivity.getClassName();//判断当前最上层界面是不是行车模式配置界面
			Logger.debug("current class name:" + className);
			if("talletia.com.cn.driverMode.setting.DMSettingsActivity".equals(className) ||
					"talletia.com.cn.driverMode.media.book.AudioBookDownloadActivity".equals(className)){//in setting activity and not move other app to bottom.
				Logger.debug("DMSettingsActivity not move other app to bottom");
				return true;
			}
		}
		return false;
	}

	private boolean isSpecialSystemTask(int specialSystemAppTaskIndex, String packageName) {
		return isSpecialSystemPackage(packageName) && specialSystemAppTaskIndex == 100;
	}

	private boolean isDriveModeOrMap(String packageName) {
		return "talletia.com.cn.driverMode".equals(packageName) || ServiceHelper.isNaviAppPackage(context, packageName);
	}

	
	private boolean isSpecialSystemPackage(String packageName){
		return packageName.equals("com.android.contacts") 
				|| packageName.equals("com.android.settings")  
				|| packageName.equals("talletia.com.cn.alarmclock")
				|| packageName.equals("com.android.phone")
				|| packageName.equals("com.android.dialer")
				|| packageName.equals("com.android.server.telecom")
			    || packageName.equals("android");
	}
	
	/**
	 * The bottom task moves first and the top task second, so the first match found ends up
	 * frontmost with the other just beneath it.
	 */
	private void moveTasksToFront(RunningTaskInfo topTaskInfo, RunningTaskInfo bottomTaskInfo) {
		if(bottomTaskInfo != null){
			Logger.debug("move---- " + bottomTaskInfo.baseActivity.getPackageName() + "---- top");
			initActivityManager();
			activityManager.moveTaskToFront(bottomTaskInfo.id, 0);
		}
		if(topTaskInfo != null){
			Logger.debug("move---- " + topTaskInfo.baseActivity.getPackageName() + "---- top");
			initActivityManager();
			activityManager.moveTaskToFront(topTaskInfo.id, 0);
		}
		DMApplication.setMoveToFront(true);//在前台
	}

	/**
	 * Checks every entry without stopping early. Any match clears DMApplication's moveToFront flag
	 * as well as returning true.
	 */
	private boolean isExcludedTopApp(String currentPackageName) {
		boolean excluded = false;
		Iterator<String> it = excludedPackages.iterator();
			while(it.hasNext()){
			String str = it.next();
			if(str.equals(currentPackageName)){
				Logger.debug("excludeSpecialTopApp:str=" + str);
				DMApplication.setMoveToFront(false);
				excluded = true;
			}
		}
		return excluded;
	}
}
