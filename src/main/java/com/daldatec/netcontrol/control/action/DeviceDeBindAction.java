/*
 * Sends a user id and a device MAC address as uid and macaddr, with the long id turned into
 * decimal text. Set both fields before constructing the action, because the constructor reads them
 * only once.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class DeviceDeBindAction extends ActionCallback<BaseObject> {

	public DeviceDeBindAction(DeviceDeBindInformation inforamtion) {
		super(inforamtion);
		getInputActionParams().put("uid",String.valueOf(inforamtion.userId));
		getInputActionParams().put("macaddr", inforamtion.macaddress);
	}
	
	public static DeviceDeBindInformation createDeviceDeBindInfor(){
		return new DeviceDeBindInformation();
	}
	
	public static class DeviceDeBindInformation extends ActionInformation {
		public long userId;
		public String macaddress;
	}
	
	@Override
	public int getActionType() {
		return 63;
	}

}
