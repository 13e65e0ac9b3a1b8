/*
 * Builds the request for action 68 to rename a tag, with the result typed as BaseObject. It sends
 * the router MAC, the new name under cname and the key index as a decimal string.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class UpdateDeviceTagAction extends ActionCallback<BaseObject> {

	public UpdateDeviceTagAction(UpdateDeviceTagInformation infor) {
		super(infor);
		getInputActionParams().put("macaddr", infor.macAdd);
		getInputActionParams().put("cname", infor.upstr);
		// index is an int, so an unset field sends "0".
		getInputActionParams().put("keyindex", String.valueOf(infor.index));
	}

	@Override
	public int getActionType() {
		return 68;
	}
	
	
	public static class UpdateDeviceTagInformation extends ActionInformation {
		public String macAdd; // 路由器的mac地址
		public String upstr; // 更新后的标签名
		public int index; // 当前输入数字
	}
	
	public static UpdateDeviceTagInformation createUpdateDeviceTagInformation() {
		return new UpdateDeviceTagInformation();
	}

}
