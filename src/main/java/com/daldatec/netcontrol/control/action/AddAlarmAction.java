/*
 * Builds the add-or-edit alarm request. The constructor reads the fields of an
 * AddAlarmInformation, converts numbers to strings and puts them under fixed keys. getActionType
 * reports TYPE_EDIT_ALARM or TYPE_ADD_ALARM depending on isEdit. Callers get a blank holder from
 * createAlarmInformation, fill it, then construct a concrete subclass.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.LoveAlert;

public abstract class AddAlarmAction extends ActionCallback<LoveAlert> {

    /**
     * Defaults to false and is read on every getActionType call. Setting it after construction
     * changes the reported type but not the parameters already built.
     */
    public boolean isEdit;

    /**
     * 请求参数：alarmid, alarmname, vtype, listid, listsrc, listname, macaddr,
     * rate, month, day, hour, minute, period, duration, voiceduration,
     * inductiondevice, inductionaction, starttime, endtime, snooze, snoozetimes,
     * volume, uid, voicepath
     */
    public AddAlarmAction(AddAlarmInformation info) {
        super(info);
        // Unset numeric fields are sent as "0"; for example, an alertId of 0 gives alarmid "0".
        getInputActionParams().put("alarmid", String.valueOf(info.alertId));
        // String.valueOf on a null name yields the text "null", not a missing value.
        getInputActionParams().put("alarmname", String.valueOf(info.alertName));

        // Writes the default back into info, so the caller's object also ends with vtype 2; for
        // example, -1 and 0 both become "2".
        if (info.vtype <= 0) {
            info.vtype = 2;//未设置类型时默认为2
        }

        getInputActionParams().put("vtype", String.valueOf(info.vtype));
        getInputActionParams().put("listid", String.valueOf(info.listid));
        getInputActionParams().put("listsrc", String.valueOf(info.listsrc));
        // Put without conversion, so a null listname would be stored as a null map value; its
        // default is the empty string.
        getInputActionParams().put("listname", info.listname);
        getInputActionParams().put("macaddr", info.macaddr);
        getInputActionParams().put("rate", String.valueOf(info.rate));
        getInputActionParams().put("month", String.valueOf(info.month));
        getInputActionParams().put("day", String.valueOf(info.day));
        getInputActionParams().put("hour", String.valueOf(info.hour));
        getInputActionParams().put("minute", String.valueOf(info.minute));
        // Sent exactly as held; the default is the seven-character string "0000000".
        getInputActionParams().put("period", info.period);
        getInputActionParams().put("duration", String.valueOf(info.duration));
        getInputActionParams().put("voiceduration", String.valueOf(info.voiceduration));
        getInputActionParams().put("inductiondevice", info.inductionDevice);
        getInputActionParams().put("inductionaction", String.valueOf(info.inductionAction));
        getInputActionParams().put("starttime", info.startTime);
        getInputActionParams().put("endtime", info.endTime);
        // The snooze interval and count come from interval and intervalTimes, whose names differ
        // from the keys.
        getInputActionParams().put("snooze", String.valueOf(info.interval));//稍后提醒的间隔
        getInputActionParams().put("snoozetimes", String.valueOf(info.intervalTimes));
        getInputActionParams().put("volume", String.valueOf(info.volume));
        getInputActionParams().put("uid", String.valueOf(info.uid));
        // A null voiceurl is sent as the text "null".
        getInputActionParams().put("voicepath", String.valueOf(info.voiceurl));
    }

    @Override
    public int getActionType() {

        if (isEdit) {
            return ActionCallback.TYPE_EDIT_ALARM;
        }
        return ActionCallback.TYPE_ADD_ALARM;
    }


    /**
     * Holder for the alarm fields. startTime and endTime default to "00:00", and fields without
     * initializers start at zero or null.
     */
    public static class AddAlarmInformation extends ActionInformation {

        public long alertId;
        public String alertName;
        public int vtype;
        public long listid;
        public int listsrc;
        public String listname = "";
        public String macaddr;
        public String inductionDevice;
        public int inductionAction;
        public String startTime = "00:00";
        public String endTime = "00:00";
        public String period = "0000000";
        public long duration;
        public int interval;
        public int intervalTimes;
        public int month;
        public int rate;
        public int day;
        public int hour;
        public int minute;
        public long voiceduration;
        public int volume;
        public int repeatCount = 0;
        public String voiceurl;
        public long uid;
    }

    public static AddAlarmInformation createAlarmInformation() {
        return new AddAlarmInformation();
    }

}
