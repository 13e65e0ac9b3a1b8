package zte.com.cn.driver.mode.restrict;

import android.content.Context;
import android.os.UserManager;

import zte.com.cn.driver.mode.service.DMApplication;

/**
 * The device policy on dialling: when outgoing calls are not allowed for this user, no number is
 * dialled by voice.
 */
public final class DialRestriction {
    private static DialRestriction instance = new DialRestriction();

    private DialRestriction() {
    }

    public static DialRestriction getInstance() {
        return instance;
    }

    public boolean isRestricted() {
        UserManager userManager = (UserManager) DMApplication.getInstance().getSystemService(Context.USER_SERVICE);
        // A missing UserManager counts as no restriction, so dialling by voice goes ahead when the
        // service cannot be had.
        return userManager != null && userManager.hasUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS);
    }
}
