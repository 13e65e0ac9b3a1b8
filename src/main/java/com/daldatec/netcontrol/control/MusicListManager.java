/*
 * Submits music list and channel operations. Each public method wraps its action in a
 * ControlWorkAsyncTask bound to the stored Context and hands it to TaskExecutor. Results arrive
 * only through the task, not as return values. A single instance is created on the first
 * getInstance call and keeps that call's Context.
 */
package com.daldatec.netcontrol.control;

import android.content.Context;

import com.daldatec.netcontrol.control.action.CreateMusicListAction;
import com.daldatec.netcontrol.control.action.DeleteChannelAction;
import com.daldatec.netcontrol.control.action.DeleteMusicListAction;
import com.daldatec.netcontrol.control.action.ModifyMusicListAction;
import com.daldatec.netcontrol.control.action.OperateChannelAction;
import com.daldatec.netcontrol.control.action.OperateMusicAction;
import com.daldatec.netcontrol.control.action.OperateRedMusicAction;
import com.daldatec.util.TaskExecutor;

public class MusicListManager {

	private Context mContext;

	private MusicListManager(Context context) {
		this.mContext = context;
	}

	private static MusicListManager INSTANCE;

	/**
	 * Synchronized so that two threads racing on the first call still share one instance; a
	 * Context passed afterwards has no effect.
	 */
	protected synchronized static MusicListManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new MusicListManager(context);
		}
		return INSTANCE;
	}

	public void createMusicList(CreateMusicListAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void deleteMusicList(DeleteMusicListAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	/**
	 * Songs and channels each have their own action types. Every action is submitted as given,
	 * with no checks made in this class.
	 */
	public void operateMusic(OperateMusicAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void operateChannel(OperateChannelAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void deleteChannel(DeleteChannelAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void operateRedMusic(OperateRedMusicAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void modifyMusicList(ModifyMusicListAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}
}
