/*
 * Sends login credentials plus optional profile fields and the qiq and qit values under qihoo_q
 * and qihoo_t. The callback is typed to LoginUserDetail.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.LoginUserDetail;

public abstract class LoginAction extends ActionCallback<LoginUserDetail> {

	public static final String OTHER_PASSWORD = "100000";

	public LoginAction(LoginInformation inforamtion) {
		super(inforamtion);
		// usertype is sent as decimal text, and the remaining fields go in unchanged.
		getInputActionParams().put("utype", String.valueOf(inforamtion.usertype));
		getInputActionParams().put("username", inforamtion.username);
		getInputActionParams().put("password", inforamtion.password);
		getInputActionParams().put("nickname", inforamtion.nickname);
		getInputActionParams().put("avatar", inforamtion.avtorurl);
		getInputActionParams().put("qihoo_q", inforamtion.qiq);
		getInputActionParams().put("qihoo_t", inforamtion.qit);
	}

	public static LoginInformation createLoginInformation() {
		return new LoginInformation();
	}

	public static class LoginInformation extends ActionInformation {
		public int usertype;
		public String username;
		public String password;
		public String nickname;
		public String avtorurl;
		public String qiq;
		public String qit;

		/**
		 * Defaults usertype to 1 and the optional fields to empty strings. A caller who sets only
		 * username and password therefore sends those fields empty rather than null.
		 */
		public LoginInformation() {
			this.usertype = 1;
			this.nickname = "";
			this.avtorurl = "";
			this.qiq = "";
			this.qit = "";
		}
	}

	@Override
	public int getActionType() {
		return 50;
	}

}
