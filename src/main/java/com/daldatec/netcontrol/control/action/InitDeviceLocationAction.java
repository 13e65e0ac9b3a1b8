/*
 * Sends a device MAC and its location as five separate parameters, lat, lng, province, city and
 * district, all copied from the DeviceLocation at construction.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.DeviceLocation;

public abstract class InitDeviceLocationAction extends ActionCallback<BaseObject> {

	public InitDeviceLocationAction(InitDeviceLocationInformation information) {
		super(information);
		// location must be non-null here, because its fields are read directly with no check. Set
		// mac and location before building the action.
		getInputActionParams().put("macaddr", information.mac);
		getInputActionParams().put("lat", information.location.lat);
		getInputActionParams().put("lng", information.location.lng);
		getInputActionParams().put("province", information.location.province);
		getInputActionParams().put("city", information.location.city);
		getInputActionParams().put("district", information.location.district);
	}
	
	public static InitDeviceLocationInformation createInitDeviceLocationInfo(){
		return new InitDeviceLocationInformation();
	}
	
	public static class InitDeviceLocationInformation extends ActionInformation {
		public String mac;
		public DeviceLocation location;
	}
	
	@Override
	public int getActionType() {
		return 98;
	}

}
