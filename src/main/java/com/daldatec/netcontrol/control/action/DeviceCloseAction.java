/*
 * Builds a request whose single content parameter is JSON text holding two DeviceClose schedules,
 * one under open and one under close. The constructor reads both messages once and serializes them
 * through convertDeviceCloseInfoListToString, which hands each half to getJSONObject.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.DeviceClose;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceCloseAction extends ActionCallback<BaseObject> {

	public DeviceCloseAction(DeviceCloseInformation information) {
		super(information);
		getInputActionParams().put("content",
				convertDeviceCloseInfoListToString(information.onMessage, information.offMessage));
	}

	public static DeviceCloseInformation createDeviceCloseInfor() {
		return new DeviceCloseInformation();
	}

	public static class DeviceCloseInformation extends ActionInformation {
		public DeviceClose onMessage;
		public DeviceClose offMessage;
	}

	/**
	 * Returns the text [] when either message is null. Otherwise it returns an object like
	 * {"open":{...},"close":{...}}, where each inner object carries the six copied fields.
	 */
	public static String convertDeviceCloseInfoListToString(DeviceClose onMessage, DeviceClose offMessage) {
		if (null == onMessage || null == offMessage) {
			return "[]";
		}
		JSONObject root = new JSONObject();
		JSONObject jsonOpen =new JSONObject();
		JSONObject jsonClose = new JSONObject();
		getJSONObject(jsonOpen, onMessage, root, "open");
		getJSONObject(jsonClose, offMessage, root, "close");
		return root.toString();
	}

	/**
	 * Copies the DeviceClose fields into old, with peroid written under the key period. It then
	 * stores old in jsonObject under type and returns old. putOpt skips null values, so a null
	 * field is simply absent. A JSONException stops the remaining puts, including the attach, and
	 * is only printed.
	 */
	public static JSONObject getJSONObject(JSONObject old, DeviceClose deviceClose, JSONObject jsonObject ,String type) {
		try {
			old.putOpt("stype", deviceClose.stype);
			old.putOpt("status", deviceClose.status);
			old.putOpt("period", deviceClose.peroid);
			old.putOpt("hour", deviceClose.hour);
			old.putOpt("minute", deviceClose.minute);
			old.putOpt("macaddr", deviceClose.macaddr);
			jsonObject.putOpt(type, old);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return old;
	}

	@Override
	public int getActionType() {
		return 100;
	}

}
