/*
 * Builds the request for action 83 from a device MAC and the province, city and district of a
 * DeviceLocation.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.DeviceLocation;

public abstract class UpdateDeviceLocationAction extends
		ActionCallback<BaseObject> {

	public UpdateDeviceLocationAction(UpdateDeviceLocationInformation infor) {
		super(infor);
		getInputActionParams().put("macaddr", infor.mac);
		// location must be set before construction; a null location throws NullPointerException
		// here, before any of the three parts is put.
		getInputActionParams().put("province", infor.location.province);
		getInputActionParams().put("city", infor.location.city);
		getInputActionParams().put("district", infor.location.district);
	}

	@Override
	public int getActionType() {
		return 83;
	}

	public static class UpdateDeviceLocationInformation extends ActionInformation {
		public String mac;
		public DeviceLocation location;
	}

	public static UpdateDeviceLocationInformation createUpdateDeviceLocationInfor() {
		return new UpdateDeviceLocationInformation();
	}
}
