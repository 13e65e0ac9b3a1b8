/*
 * Builds the add-reminder-message request. The constructor turns an AddMessageInformation into six
 * string parameters, and getActionType returns TYPE_ADD_MESSAGE.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.RemindMessage;

public abstract class AddMessageAction extends ActionCallback<RemindMessage> {

    public boolean isEdit;

    public AddMessageAction(AddMessageInformation info) {
        super(info);
        // mac is put as-is, while the other fields go through String.valueOf, so a null voicepath
        // becomes the text "null".
        getInputActionParams().put("macaddr", info.mac);
        getInputActionParams().put("duration", String.valueOf(info.duration));
        getInputActionParams().put("uid", String.valueOf(info.uid));
        getInputActionParams().put("voicepath", String.valueOf(info.voicepath));
        getInputActionParams().put("type", String.valueOf(info.type));
        getInputActionParams().put("trigger_action", String.valueOf(info.trigger_action));
    }

    @Override
    public int getActionType() {
        return ActionCallback.TYPE_ADD_MESSAGE;
    }

    public static AddMessageInformation createMessageInformation() {
        return new AddMessageInformation();
    }

    /**
     * Blank holder returned by createMessageInformation; any int left unset is sent as "0".
     */
    public static class AddMessageInformation extends ActionInformation {

        public long uid;
        public int trigger_action;
        public String mac;
        public String voicepath;
        public int duration;
        public int type;//提醒类型

    }
}
