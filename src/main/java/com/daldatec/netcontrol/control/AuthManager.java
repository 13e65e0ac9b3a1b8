/*
 * Lazily creates one shared instance bound to the first Context it receives, and turns an
 * authorization action into a ControlWorkAsyncTask that TaskExecutor runs off the calling thread.
 */
package com.daldatec.netcontrol.control;

import android.content.Context;

import com.daldatec.netcontrol.control.action.AuthXiaMiAction;
import com.daldatec.util.TaskExecutor;

public class AuthManager {

	private Context mContext;

	private AuthManager(Context context) {
		this.mContext = context;
	}

	private static AuthManager INSTANCE;

	protected synchronized static AuthManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new AuthManager(context);
		}
		return INSTANCE;
	}

	public void authXiaMi(AuthXiaMiAction action) {
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(mContext, action);
		TaskExecutor.execute(task);
	}
}
