/*
 * The constructor sends macaddress under macaddr and newname under devicename. Both are read once
 * from the information object, so set them before the action is built.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class DeviceRenameAction extends ActionCallback<BaseObject> {

	public DeviceRenameAction(DeviceRenameInformation inforamtion) {
		super(inforamtion);
		getInputActionParams().put("macaddr", inforamtion.macaddress);
		getInputActionParams().put("devicename", inforamtion.newname);
	}
	
	public static DeviceRenameInformation createDeviceRenameInfor(){
		return new DeviceRenameInformation();
	}
	public static class DeviceRenameInformation extends ActionInformation {
		public String macaddress;
		public String newname;
	}
	
	@Override
	public int getActionType() {
		return 64;
	}

}
