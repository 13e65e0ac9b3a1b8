/*
 * Sends a profile update keyed by uid, carrying nickname, desc, avatar, bgimage, birthday, email
 * and phone.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class ModifyUserAction extends ActionCallback<BaseObject> {

	public static final String OTHER_PASSWORD = "100000";

	public ModifyUserAction(ModifyUserInformation inforamtion) {
		super(inforamtion);
		// Only userid is converted, to decimal text; the string fields go in unchanged, so any
		// left null are put as null. The fields are read only here, so set them all before
		// construction.
		getInputActionParams().put("uid", String.valueOf(inforamtion.userid));
		getInputActionParams().put("nickname", inforamtion.nickname);
		getInputActionParams().put("desc", inforamtion.desc);
		getInputActionParams().put("avatar", inforamtion.avatarUrl);
		getInputActionParams().put("bgimage", inforamtion.bgimage);
		getInputActionParams().put("birthday", inforamtion.birthday);
		getInputActionParams().put("email", inforamtion.email);
		getInputActionParams().put("phone", inforamtion.phone);

	}

	public static ModifyUserInformation createModifyUserInformation() {
		return new ModifyUserInformation();
	}

	public static class ModifyUserInformation extends ActionInformation {
		public int userid;
		public String nickname;
		public String desc;
		public String avatarUrl;
		public String bgimage;
		public String birthday;
		public String email;
		public String phone;
	}

	@Override
	public int getActionType() {
		return 56;
	}

}
