/*
 * Builds the delete-alarm request from an alarm id, a device MAC and a user id, and getActionType
 * returns TYPE_DELETE_ALARM.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class DeleteAlarmAction extends ActionCallback<BaseObject> {
    /**
     * delete alarm
     * {
     * "alarmid" ：闹钟标识ID
     * “macaddr” : 设备的mac地址标识
     * "uid" : 用户ID
     * }
     */
    public DeleteAlarmAction(DeleteAlarmInformation info) {
        super(info);
        getInputActionParams().put("alarmid", String.valueOf(info.alarmid));
        // mac is put unchanged, so null stays null; the two ids are converted, and an unset one is
        // sent as "0".
        getInputActionParams().put("macaddr", info.mac);
        getInputActionParams().put("uid", String.valueOf(info.uid));
    }

    @Override
    public int getActionType() {
        return ActionCallback.TYPE_DELETE_ALARM;
    }

    public static DeleteAlarmInformation createAlarmInformation() {
        return new DeleteAlarmInformation();
    }

    public static class DeleteAlarmInformation extends ActionInformation {
        public long alarmid;
        public String mac;
        public long uid;
    }

}
