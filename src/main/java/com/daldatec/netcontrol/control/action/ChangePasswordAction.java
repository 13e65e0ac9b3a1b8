/*
 * Builds the change-password request from a ChangePasswordInformation. uid is converted to a
 * string, the old and new passwords are put as given, and getActionType returns
 * TYPE_CHANGE_PASSWORD.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class ChangePasswordAction extends ActionCallback<BaseObject> {
    /**
     * {
     * "uid":7,
     * "oldpassword":"123456",
     * "password":"123456"
     * }
     */
    public ChangePasswordAction(ChangePasswordInformation info) {
        super(info);
        getInputActionParams().put("uid", String.valueOf(info.uid));
        // Both passwords are put unchanged, with no hashing or encoding here; a null stays null in
        // the map.
        getInputActionParams().put("oldpassword", info.oldpass);
        getInputActionParams().put("password", info.password);
    }

    @Override
    public int getActionType() {
        return ActionCallback.TYPE_CHANGE_PASSWORD;
    }

    public static class ChangePasswordInformation extends ActionInformation {
        public long uid;
        public String oldpass;
        public String password;
    }

    public static ChangePasswordInformation createChangePasswordInformation() {
        return new ChangePasswordInformation();
    }
}
