/*
 * Builds the request for action 94 to configure, upgrade or rename a device, with DEVICEACTION
 * naming the three action codes.
 */
package com.daldatec.netcontrol.control.action;

import android.text.TextUtils;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class UpdateDeviceInformationAction extends ActionCallback<BaseObject> {

	public UpdateDeviceInformationAction(UpdateDeviceInformation infor) {
		super(infor);
		getInputActionParams().put("router_macaddr", infor.routeMac);
		// uid is already a String here and is put without conversion.
		getInputActionParams().put("uid", infor.uid);
		//1,配置设备 2，更新设备固件 3，重命名设备
		getInputActionParams().put("actiontype", String.valueOf(infor.action));
		// TextUtils.isEmpty is true for null and "", so macaddr is sent only when devMac has text.
		if (!TextUtils.isEmpty(infor.devMac)) {
			getInputActionParams().put("macaddr", infor.devMac);
		}
	}

	@Override
	public int getActionType() {
		return 94;
	}

	public static class UpdateDeviceInformation extends ActionInformation {
		public String uid;
		public String routeMac; // SOFTAP的ssid对应的后6位
		public String devMac;
		public int action;	//1,配置设备 2，更新设备固件 3，重命名设备

	}
	
	public interface DEVICEACTION {
		int	CONFIG = 1;
		int	UPGRADE = 2;
		int	RENAME = 3;
	}

}
