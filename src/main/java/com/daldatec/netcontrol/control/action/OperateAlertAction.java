/*
 * Sends macaddr, remindId, remindCat and enable for one alarm, with the number fields turned into
 * decimal text at construction.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

/**
 * 设备闹钟信息配置
 * 
 */
public abstract class OperateAlertAction extends ActionCallback<BaseObject> {

	public OperateAlertAction(OperateAlertInformation inforamtion) {
		super(inforamtion);
		getInputActionParams().put("macaddr", inforamtion.macaddr);
		getInputActionParams().put("remindId", String.valueOf(inforamtion.remindid));
		getInputActionParams().put("remindCat", String.valueOf(inforamtion.remindcat));
		getInputActionParams().put("enable", String.valueOf(inforamtion.enable));
	}

	/**
	 * Returns an OperateAlertInformation with every field at its default, zero or null, to be
	 * filled in before building the action.
	 */
	public static OperateAlertInformation createOpenAlarmInformation() {
		return new OperateAlertInformation();
	}

	public static class OperateAlertInformation extends ActionInformation {
		public long remindid;
		public int remindcat;
		public String macaddr;
		public int enable;
	}

	@Override
	public int getActionType() {
		return 81;
	}

}
