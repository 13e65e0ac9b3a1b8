/*
 * Builds the request for action 51, a registration, with the result typed as LoginUserDetail. It
 * copies the user type, credentials, profile fields and the verification code pair from a
 * RegisterInformation into the input parameters.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.LoginUserDetail;

public abstract class RegisterAction extends ActionCallback<LoginUserDetail> {

	public static final String OTHER_PASSWORD = "100000";

	public RegisterAction(RegisterInformation infor) {
		super(infor);
		// usertype is an int and goes out as its decimal string, so the default sends "1", phone
		// registration by the field's comment.
		getInputActionParams()
				.put("utype", String.valueOf(infor.usertype));
		getInputActionParams().put("username", infor.username);
		getInputActionParams().put("password", infor.password);
		getInputActionParams().put("avatar", infor.avatarUrl);
		getInputActionParams().put("nickname", infor.nickname);
		getInputActionParams().put("codeid", infor.codeid);
		// The authcode field travels under the key verifycode.
		getInputActionParams().put("verifycode", infor.authcode);
	}

	@Override
	public int getActionType() {
		return 51;
	}

	public static class RegisterInformation extends ActionInformation {
		public int usertype = 1;// 1：手机注册、2：新浪微博、3：微信、4：QQ
		public String username;
		public String password;
		public String avatarUrl;
		public String nickname;
		public String codeid;
		public String authcode;
	}

	public static RegisterInformation createRegisterInformation() {
		return new RegisterInformation();
	}
}
