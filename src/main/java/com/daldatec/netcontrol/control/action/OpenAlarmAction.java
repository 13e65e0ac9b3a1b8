/*
 * Sends macaddr, uid, alarmid and enable for one alarm. The three numbers become decimal text,
 * read once from OpenAlarmInformation when the action is constructed.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class OpenAlarmAction extends ActionCallback<BaseObject> {

	public OpenAlarmAction(OpenAlarmInformation information) {
		super(information);
		getInputActionParams().put("macaddr", information.macaddr);
		getInputActionParams().put("uid", String.valueOf(information.uid));
		getInputActionParams().put("alarmid", String.valueOf(information.alarmid));
		// enable is an int, so whatever value the caller sets, for example 1, goes out as "1".
		getInputActionParams().put("enable", String.valueOf(information.enable));
	}

	public static OpenAlarmInformation createOpenAlarmInformation() {
		return new OpenAlarmInformation();
	}

	/**
	 * 打开或关闭闹钟
	 * 
	 */
	public static class OpenAlarmInformation extends ActionInformation {
		public String macaddr;
		public long uid;
		public long alarmid;
		public int enable;
	}

	@Override
	public int getActionType() {
		return 78;
	}
}
