/*
 * Copies the device MAC, router MAC, SSID and status from the information object into the request
 * parameters at construction, so every field has to be filled in first.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

/**
 * 设备连接新的网络后，向服务器发送的请求
 * 
 */
public abstract class DeviceNetOpenAction extends ActionCallback<BaseObject> {

	public DeviceNetOpenAction(DeviceNetOpenInformation information) {
		super(information);
		getInputActionParams().put("macaddr", information.deviceMac);
		getInputActionParams().put("router_macaddr", information.routerMac);
		getInputActionParams().put("ssid", information.routerSsid);
		getInputActionParams().put("status", String.valueOf(information.status));
	}
	
	public static DeviceNetOpenInformation createDeviceNetOpenInfor(){
		return new DeviceNetOpenInformation();
	}
	
	public static class DeviceNetOpenInformation extends ActionInformation {
		public String deviceMac;
		public String routerMac;
		public String routerSsid;
		/**
		 * Defaults to 1, so status goes out as "1" unless the caller changes it before building
		 * the action.
		 */
		public int status = 1;
	}
	
	@Override
	public int getActionType() {
		return 99;
	}

}
