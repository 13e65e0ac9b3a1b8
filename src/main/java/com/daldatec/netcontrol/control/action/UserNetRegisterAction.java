/*
 * Builds the request for action 89 from one user id, put as the String it already is. There is no
 * factory, so callers construct UserNetRegisterInformation directly.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class UserNetRegisterAction extends ActionCallback<BaseObject> {

	public UserNetRegisterAction(UserNetRegisterInformation infor) {
		super(infor);
		getInputActionParams().put("uid",  infor.userId);
	}

	@Override
	public int getActionType() {
		return 89;
	}

	public static class UserNetRegisterInformation extends ActionInformation {
		public String userId;
	}

}
