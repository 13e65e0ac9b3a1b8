/*
 * Sends a partial alarm change in which remindId and remindCat always go out and the other fields
 * only when set. A caller therefore fills in just what changes.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.utils.StringUtils;

/**
 * 设备闹钟信息配置
 * 
 */
public abstract class ModifySystemAlertAction extends ActionCallback<BaseObject> {

	public static final String OTHER_PASSWORD = "100000";

	public ModifySystemAlertAction(ModifyAlertInformation inforamtion) {
		super(inforamtion);
		// macaddr, begintime and endtime are added only when StringUtils.isEmpty reports them
		// non-empty, so the map never holds an empty value for them.
		if (!StringUtils.isEmpty(inforamtion.macaddr))
			getInputActionParams().put("macaddr", inforamtion.macaddr);
		getInputActionParams().put("remindId", String.valueOf(inforamtion.remindid));
		getInputActionParams().put("remindCat", String.valueOf(inforamtion.remindcat));
		if (!StringUtils.isEmpty(inforamtion.beginTime))
			getInputActionParams().put("begintime", inforamtion.beginTime);
		if (!StringUtils.isEmpty(inforamtion.endTime))
			getInputActionParams().put("endtime", inforamtion.endTime);
		// A negative count or volume means leave it out. Both default to -1, so an untouched field
		// is skipped while 0 is still sent.
		if (inforamtion.repeatCount >= 0) {
			getInputActionParams().put("playnum", String.valueOf(inforamtion.repeatCount));
		}
		if (inforamtion.volume >= 0) {
			getInputActionParams().put("volume", String.valueOf(inforamtion.volume));
		}
	}

	public static ModifyAlertInformation createAlertInformation() {
		return new ModifyAlertInformation();
	}

	public static class ModifyAlertInformation extends ActionInformation {
		public long remindid;
		public int remindcat;
		public String macaddr;
		public String beginTime;
		public String endTime;
		public int repeatCount = -1;
		public int volume = -1;
	}

	@Override
	public int getActionType() {
		return 82;
	}

}
