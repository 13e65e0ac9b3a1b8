/*
 * Builds the request for action 97 from a user id, a router MAC and an SSID taken from a
 * RegisterPhoneInformation, with the result typed as BaseObject.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class RegisterPhoneAction extends ActionCallback<BaseObject> {

	public RegisterPhoneAction(RegisterPhoneInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.uid));
		getInputActionParams().put("router_macaddr", infor.routerMacaddr);
		getInputActionParams().put("ssid", infor.ssid);
	}

	@Override
	public int getActionType() {
		return 97;
	}

	public static class RegisterPhoneInformation extends ActionInformation {
		/**
		 * Defaults to 1, so a caller that never sets uid still sends "1".
		 */
		public long uid = 1; // 边界注册（无用户ID）
		public String routerMacaddr; // SOFTAP的ssid对应的后6位
		public String ssid;
	}

	public static RegisterPhoneInformation createRegisterPhoneInformation() {
		return new RegisterPhoneInformation();
	}
}
