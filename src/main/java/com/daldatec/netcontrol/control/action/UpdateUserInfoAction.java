/*
 * Builds the request for action 66, which changes one user field: type picks the field and upstr
 * carries its new value.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class UpdateUserInfoAction extends ActionCallback<BaseObject> {

	/**
	 * The constants name type codes 2 to 6, in the order of the list on the information class.
	 */
	public static final int INTRO = 2;
	public static final int NICKNAME = 3;
	public static final int GENDER = 4;
	public static final int BIRTHDAY = 5;
	public static final int ADDRESS	= 6;
	
	public UpdateUserInfoAction(UpdateUserInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.uid));
		getInputActionParams().put("upstr", infor.upstr);
		// type is sent as a decimal string; for example, NICKNAME gives "3".
		getInputActionParams().put("type", String.valueOf(infor.type));
		
	}

	@Override
	public int getActionType() {
		return 66;
	}

	public static class UpdateUserInformation extends ActionInformation {
		/*
		 * 1、头像上传 2、用户介绍 3、用户昵称 4、性别 5、生日 6、地址信息参数,
		 */
		public long uid;
		public String upstr;
		public int type;

	}

	public static UpdateUserInformation createUpdateUserInformation() {
		return new UpdateUserInformation();
	}

}
