/*
 * Builds the request for action 71 to follow or unfollow a user. The add factory fixes type "1",
 * the cancel factory fixes "0", and the caller fills both ids.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class UserFocusAction extends ActionCallback<BaseObject> {

	public UserFocusAction(UserFocusInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userId));
		// friendId goes out under the key fuid, as a decimal string.
		getInputActionParams().put("fuid", String.valueOf(infor.friendId));
		getInputActionParams().put("type", infor.type);
	}

	@Override
	public int getActionType() {
		return 71;
	}

	public static class UserFocusInformation extends ActionInformation {
		public int userId;
		public int friendId;
		public final String type;

		public UserFocusInformation(String type) {
			this.type = type;
		}
	}

	public static UserFocusInformation createUserFocusAddInfor() {
		return new UserFocusInformation("1");
	}

	public static UserFocusInformation createUserFocusCancelInfor() {
		return new UserFocusInformation("0");
	}

}
