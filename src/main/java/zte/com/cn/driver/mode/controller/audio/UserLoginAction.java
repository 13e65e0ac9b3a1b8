/*
 * Completes the login started by UserDataUtil.requestUserId(). On success it saves the user id as
 * a string and requests that user's favorites. On failure it only logs, so the uid stays empty and
 * a later requestUserId() tries again.
 */
package zte.com.cn.driver.mode.controller.audio;

import com.daldatec.netcontrol.control.action.LoginAction;
import com.daldatec.netcontrol.model.LoginUserDetail;

import zte.com.cn.driver.mode.utils.DMLog;

final class UserLoginAction extends LoginAction {
    UserLoginAction(LoginInformation information) {
        super(information);
    }

    @Override
    public void success(Object o, LoginUserDetail baseObject) {
        handleLoginDetail(o, baseObject);
    }

    public void handleLoginDetail(Object o, LoginUserDetail userDetail) {
        final long uid = userDetail.getUser().mUserId;
        // The uid is saved before favorites are requested, so add and remove calls that read it
        // work while the list loads.
        UserDataUtil.saveUid(String.valueOf(uid));
        FavoriteRadioManager.getInstance().requestFavorites(uid);
    }

    @Override
    public void failure(Object o, int i, String s) {
        DMLog.logDebug("LoginAction failure");
    }
}
