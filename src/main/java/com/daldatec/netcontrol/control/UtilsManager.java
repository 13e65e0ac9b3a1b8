/*
 * Submits upload, alarm, message, tag, location and device-information requests. Each method wraps
 * its action in a ControlWorkAsyncTask with the stored Context and passes it to TaskExecutor,
 * returning immediately; only registerPhone hands the started task back. One instance is made
 * lazily and keeps the Context of its first getInstance call, so every task shares that Context.
 */
package com.daldatec.netcontrol.control;

import android.content.Context;

import com.daldatec.netcontrol.control.action.AddAlarmAction;
import com.daldatec.netcontrol.control.action.AddMessageAction;
import com.daldatec.netcontrol.control.action.ChangePasswordAction;
import com.daldatec.netcontrol.control.action.DeleteAlarmAction;
import com.daldatec.netcontrol.control.action.DeleteLoveAlarmAction;
import com.daldatec.netcontrol.control.action.DeviceCloseAction;
import com.daldatec.netcontrol.control.action.FeedBackAction;
import com.daldatec.netcontrol.control.action.InitDeviceLocationAction;
import com.daldatec.netcontrol.control.action.ModifyDetailAlertAction;
import com.daldatec.netcontrol.control.action.ModifySystemAlertAction;
import com.daldatec.netcontrol.control.action.OpenAlarmAction;
import com.daldatec.netcontrol.control.action.OperateAlertAction;
import com.daldatec.netcontrol.control.action.OperateTagAction;
import com.daldatec.netcontrol.control.action.RegisterPhoneAction;
import com.daldatec.netcontrol.control.action.UpdateDeviceInformationAction;
import com.daldatec.netcontrol.control.action.UpdateDeviceLocationAction;
import com.daldatec.netcontrol.control.action.UpdateDeviceTagAction;
import com.daldatec.netcontrol.control.action.UpdateUserInfoAction;
import com.daldatec.netcontrol.control.action.UploadImageAction;
import com.daldatec.netcontrol.control.action.UploadListImageAction;
import com.daldatec.netcontrol.control.action.UploadVoiceAction;
import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.util.TaskExecutor;

public class UtilsManager {

	private Context mContext;

	private UtilsManager(Context context) {
		this.mContext = context;
	}

	private static UtilsManager INSTANCE;

	/**
	 * Synchronized so that concurrent first calls create one instance; later Context arguments are
	 * ignored.
	 */
	protected synchronized static UtilsManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new UtilsManager(context);
		}
		return INSTANCE;
	}

	/**
	 * Image upload runs in the background. Nothing is returned, so the caller has no handle on the
	 * task.
	 */
	public void uploadImage(UploadImageAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	/**
	 * List image upload, submitted the same asynchronous way.
	 */
	public void uploadListImage(UploadListImageAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	/**
	 * Voice upload, submitted the same asynchronous way.
	 */
	public void uploadVoice(UploadVoiceAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	/**
	 * Takes the same AddAlarmAction type as editAlarm, and the two methods run identical code, so
	 * the request made depends only on the action passed.
	 */
	public void addAlarm(AddAlarmAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	/**
	 * Takes a ModifyDetailAlertAction even though the method name says alarm, and submits it like
	 * every other request.
	 */
	public void modifyDetailAlarm(ModifyDetailAlertAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void addMessage(AddMessageAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	/**
	 * Differs from modifyDetailAlarm only in the action type it accepts, here
	 * ModifySystemAlertAction.
	 */
	public void editSystemAlert(ModifySystemAlertAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void openAlarm(OpenAlarmAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void operateAlert(OperateAlertAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	/**
	 * Same body and same action type as addAlarm; nothing in this method distinguishes an edit
	 * from an add.
	 */
	public void editAlarm(AddAlarmAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	/**
	 * Ordinary alarms and DeleteLoveAlarmAction alarms use separate action types but the same
	 * submission path.
	 */
	public void deleteAlarm(DeleteAlarmAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void deleteLoveAlarm(DeleteLoveAlarmAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void sendFeedback(FeedBackAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	/**
	 * Device close request, submitted asynchronously like the others.
	 */
	public void closeDevice(DeviceCloseAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void updateUserInfo(UpdateUserInfoAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void changePassword(ChangePasswordAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void updateDeviceTag(UpdateDeviceTagAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	/**
	 * The capitalized name is as declared. It submits an OperateTagAction in the same way as the
	 * other methods.
	 */
	public void OperateTag(OperateTagAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	/**
	 * initDeviceLocation and updateDeviceLocation take different action types, but both run
	 * through the same asynchronous path.
	 */
	public void initDeviceLocation(InitDeviceLocationAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void updateDeviceLocation(UpdateDeviceLocationAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void updateUserDeviceInformation(UpdateDeviceInformationAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	/**
	 * This is the only method here that returns its task, typed with BaseObject. The task has
	 * already been executed, so the caller must not execute it again.
	 */
	public ControlWorkAsyncTask<BaseObject> registerPhone(RegisterPhoneAction action) {
		ControlWorkAsyncTask<BaseObject> task = new ControlWorkAsyncTask<BaseObject>(mContext, action);
		TaskExecutor.execute(task);
		return task;
	}
}
