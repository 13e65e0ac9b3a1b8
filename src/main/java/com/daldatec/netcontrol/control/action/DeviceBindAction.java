/*
 * Builds the bind-device request. The constructor sends uid, macaddr and devicename from a
 * DeviceBindInformation, and the result type is DaldatecDevice.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.DaldatecDevice;

import java.util.HashMap;

public abstract class DeviceBindAction extends ActionCallback<DaldatecDevice> {

    /**
     * {
     * "uid":"1234",
     * "macaddr":"11-22-33-44-55",
     * "devicename":"迷你音响"
     * }
     */
    public DeviceBindAction(DeviceBindInformation info) {
        super(info);
        getInputActionParams().put("uid", String.valueOf(info.userId));
        // macaddress and mdevname are put unchanged, so a null stays a null map value.
        getInputActionParams().put("macaddr", info.macaddress);
        getInputActionParams().put("devicename", info.mdevname);
    }

    @Override
    public int getActionType() {
        return ActionCallback.TYPE_DEVICE_BIND;
    }

    public static DeviceBindInformation createDeviceBindInfor() {
        return new DeviceBindInformation();
    }

    public static class DeviceBindInformation extends ActionInformation {
        public long userId;
        public String macaddress;
        public String mdevname;
    }


    /**
     * Builds a separate map with the same three keys and conversions as the constructor, with no
     * action or token involved. A null MAC or name stays null.
     */
    public static HashMap<String, String> createHttpParam(long userId, String macaddress, String mDevName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(userId));
        map.put("macaddr", macaddress);
        map.put("devicename", mDevName);
        return map;

    }
}
