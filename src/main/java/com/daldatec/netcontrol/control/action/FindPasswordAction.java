/*
 * Sends one parameter, email, taken from FindPasswordInformation when the action is constructed.
 * Create the information with createFindPasswordInfor, set email, then build the action.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class FindPasswordAction extends ActionCallback<BaseObject>{
	
	public static FindPasswordInformation createFindPasswordInfor(){
		return new FindPasswordInformation();
	}

	public static class FindPasswordInformation extends ActionInformation {
		public String email;

	}

	public FindPasswordAction(FindPasswordInformation information) {
		super(information);
		getInputActionParams().put("email", information.email);
	}

	@Override
	public int getActionType() {
		return 57;
	}
}
