/*
 * Runs account operations such as login and registration as ControlWorkAsyncTask instances on
 * TaskExecutor, using the Context stored in the single lazily created instance. Unlike most other
 * managers, every operation method here returns the started task. The task is typed with its
 * expected result, LoginUserDetail or BaseObject, so the caller can keep a reference to it, for
 * example to cancel it.
 */
package com.daldatec.netcontrol.control;

import android.content.Context;

import com.daldatec.netcontrol.control.action.FindPasswordAction;
import com.daldatec.netcontrol.control.action.LoginAction;
import com.daldatec.netcontrol.control.action.ModifyUserAction;
import com.daldatec.netcontrol.control.action.RegisterAction;
import com.daldatec.netcontrol.control.action.UserNetRegisterAction;
import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.LoginUserDetail;
import com.daldatec.util.TaskExecutor;

public class UserManager {

	private Context mContext;

	private UserManager(Context context) {
		this.mContext = context;
	}

	private static UserManager INSTANCE;

	/**
	 * Synchronized lazy creation; the first Context passed is the one kept.
	 */
	protected synchronized static UserManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new UserManager(context);
		}
		return INSTANCE;
	}

	/**
	 * The task has already been submitted when it is returned, so calling execute on it again
	 * would throw, since an AsyncTask runs only once.
	 */
	public ControlWorkAsyncTask<LoginUserDetail> login(LoginAction action) {
		ControlWorkAsyncTask<LoginUserDetail> task = new ControlWorkAsyncTask<LoginUserDetail>(mContext, action);
		TaskExecutor.execute(task);
		return task;
	}

	public ControlWorkAsyncTask<BaseObject> userNetRegister(UserNetRegisterAction action) {
		ControlWorkAsyncTask<BaseObject> task = new ControlWorkAsyncTask<BaseObject>(mContext, action);
		TaskExecutor.execute(task);
		return task;
	}

	public ControlWorkAsyncTask<LoginUserDetail> register(RegisterAction action) {
		ControlWorkAsyncTask<LoginUserDetail> task = new ControlWorkAsyncTask<LoginUserDetail>(mContext, action);
		TaskExecutor.execute(task);
		return task;
	}

	public ControlWorkAsyncTask<BaseObject> findPassword(FindPasswordAction action) {
		ControlWorkAsyncTask<BaseObject> task = new ControlWorkAsyncTask<BaseObject>(mContext, action);
		TaskExecutor.execute(task);
		return task;
	}

	public ControlWorkAsyncTask<BaseObject> modifyUser(ModifyUserAction action) {
		ControlWorkAsyncTask<BaseObject> task = new ControlWorkAsyncTask<BaseObject>(mContext, action);
		TaskExecutor.execute(task);
		return task;
	}
}
