/*
 * Reads and stores the login uid and starts a login when none is saved. UserLoginAction saves the
 * new uid and then loads favorites. Until that finishes, FavoriteRadioManager's add and remove
 * calls do nothing.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.text.TextUtils;

import com.daldatec.netcontrol.control.ControlManagerEngine;
import com.daldatec.netcontrol.control.action.LoginAction;

import zte.com.cn.driver.mode.device.DeviceInfo;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Keeps the login uid in preferences under "daldatecUid"; an empty string means no login yet.
 */
public final class UserDataUtil {

    public static String getSavedUid() {
        final String uid = new PrefsStore(DMApplication.getAppContext()).getString("daldatecUid", "");
        DMLog.logDebug("getSavedUid:" + uid);
        return uid;
    }

    static void saveUid(final String uid){
        DMLog.logDebug("savedUid:" + uid);
        new PrefsStore(DMApplication.getAppContext()).setString("daldatecUid", uid);
    }

    /**
     * Skips the login when a uid exists; in that case no favorites request is made here.
     */
    public static void requestUserId(){
        DMLog.logDebug("requestUserId..");
        String savedUid = getSavedUid();
        if (TextUtils.isEmpty(savedUid)){
            LoginAction.LoginInformation information = new LoginAction.LoginInformation();
            // usertype is a fixed value, and username comes from DeviceInfo.getImei().
            information.usertype = 8;
            information.username = DeviceInfo.getImei();
            final ControlManagerEngine instance = ControlManagerEngine.getInstance(DMApplication.getAppContext());
            final UserLoginAction loginAction = new UserLoginAction(information);
            instance.getUserManager().login(loginAction);
        }
    }
}
