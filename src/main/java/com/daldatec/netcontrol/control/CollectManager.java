/*
 * Runs collection, follow and share requests. Each public method wraps its action in a
 * ControlWorkAsyncTask with the stored Context and submits it through TaskExecutor, returning at
 * once with no handle to the task. One instance is created lazily and keeps the Context of the
 * first getInstance call.
 */
package com.daldatec.netcontrol.control;

import android.content.Context;

import com.daldatec.netcontrol.control.action.CollectAlbumAction;
import com.daldatec.netcontrol.control.action.CollectClearAction;
import com.daldatec.netcontrol.control.action.CollectMusicListAction;
import com.daldatec.netcontrol.control.action.CollectSoundAction;
import com.daldatec.netcontrol.control.action.OperateRedMusicAction;
import com.daldatec.netcontrol.control.action.ShareAction;
import com.daldatec.netcontrol.control.action.UserFocusAction;
import com.daldatec.util.TaskExecutor;

public class CollectManager {

	private Context mContext;

	private CollectManager(Context context) {
		this.mContext = context;
	}

	private static CollectManager INSTANCE;

	/**
	 * Synchronized lazy creation. It is protected, so callers in this package such as
	 * ControlManagerEngine obtain it; later Context arguments are ignored.
	 */
	protected synchronized static CollectManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new CollectManager(context);
		}
		return INSTANCE;
	}

	public void collectSound(CollectSoundAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	/**
	 * Takes the same action type that MusicListManager.operateRedMusic submits, and both methods
	 * run the same submission code.
	 */
	public void deleteRedMusics(OperateRedMusicAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void userFocus(UserFocusAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void share(ShareAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void collectMusicList(CollectMusicListAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void collectAlbum(CollectAlbumAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}

	public void clearUserCollect(CollectClearAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}
}
