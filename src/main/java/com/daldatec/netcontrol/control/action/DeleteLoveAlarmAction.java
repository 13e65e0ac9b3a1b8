/*
 * Builds the request that deletes several alarms. The constructor sends macaddr, uid and
 * "alarmids", which holds the ids from info.alertList joined by commas.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.LoveAlert;

import java.util.List;

public abstract class DeleteLoveAlarmAction extends ActionCallback<BaseObject> {
	/**
	 * delete love alarm { "alarmids" : 闹钟标识ID串（用,号分隔） }，另带 macaddr、uid
	 */
	public DeleteLoveAlarmAction(DeleteLoveAlarmInformation info) {
		super(info);
		getInputActionParams().put("macaddr", info.mac);
		getInputActionParams().put("alarmids",
				convertAlertIdsToString(info.alertList));
		getInputActionParams().put("uid", String.valueOf(info.uid));
	}

	@Override
	public int getActionType() {
		return ActionCallback.TYPE_DELETE_LOVEALARM;
	}

	public static DeleteLoveAlarmInformation createLoveAlarmInformation() {
		return new DeleteLoveAlarmInformation();
	}

	public static class DeleteLoveAlarmInformation extends ActionInformation {
		public long uid;
		public String mac;
		/**
		 * Has no default, so it must be set before the action is constructed.
		 */
		public List<LoveAlert> alertList;
	}

	/**
	 * Appends each alertId followed by a comma, then drops the last character. For example, ids 3
	 * and 7 give "3,7," and then "3,7", and an empty list gives "". A null list throws
	 * NullPointerException in the loop.
	 */
	public static String convertAlertIdsToString(List<LoveAlert> alertList) {
		StringBuffer sb = new StringBuffer();
		for (LoveAlert loveAlert : alertList) {
			sb.append(loveAlert.alertId).append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();

	}

}
