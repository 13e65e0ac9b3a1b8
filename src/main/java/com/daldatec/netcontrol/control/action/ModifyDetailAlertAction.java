/*
 * Sends a full alarm record for one device as sixteen parameters, read once from
 * ModifyDetailAlertInformation at construction. Numbers are turned into decimal text, so the
 * information object must be complete before the action is built.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

/**
 * 设备闹钟信息配置
 * 
 */
public abstract class ModifyDetailAlertAction extends ActionCallback<BaseObject> {

	public ModifyDetailAlertAction(ModifyDetailAlertInformation inforamtion) {
		super(inforamtion);
		getInputActionParams().put("macaddr", inforamtion.macaddr);
		getInputActionParams().put("remindId", String.valueOf(inforamtion.remindId));
		getInputActionParams().put("remindCat", String.valueOf(inforamtion.remindCat));
		// beginTime and endTime are already strings but go through String.valueOf, which turns a
		// null into the text "null". period and listname below are passed as they are.
		getInputActionParams().put("begintime", String.valueOf(inforamtion.beginTime));
		getInputActionParams().put("endtime", String.valueOf(inforamtion.endTime));
		getInputActionParams().put("playnum", String.valueOf(inforamtion.playnum));
		getInputActionParams().put("volume", String.valueOf(inforamtion.volume));
		getInputActionParams().put("rate", String.valueOf(inforamtion.rate));
		getInputActionParams().put("month", String.valueOf(inforamtion.month));
		getInputActionParams().put("day", String.valueOf(inforamtion.day));
		getInputActionParams().put("period", inforamtion.period);
		getInputActionParams().put("listid", String.valueOf(inforamtion.listid));
		getInputActionParams().put("listsrc", String.valueOf(inforamtion.listsrc));
		getInputActionParams().put("listname", inforamtion.listname);
		getInputActionParams().put("musicid", String.valueOf(inforamtion.musicid));
		// channeltype is sent under the key listtype.
		getInputActionParams().put("listtype", String.valueOf(inforamtion.channeltype));
	}

	public static ModifyDetailAlertInformation createAlarmInformation() {
		return new ModifyDetailAlertInformation();
	}

	/**
	 * Unlike ModifyAlertInformation, every field here is always sent; no sentinel value leaves one
	 * out.
	 */
	public static class ModifyDetailAlertInformation extends ActionInformation {
		public String macaddr;
		public long remindId;
		public int remindCat;
		public String beginTime;
		public String endTime;
		public int playnum;
		public int volume;
		public int rate;
		public int month;
		public int day;
		public String period;
		public long listid;
		public int listsrc;
		public int channeltype;
		public String listname;
		public long musicid;
	}

	@Override
	public int getActionType() {
		return 95;
	}

}
