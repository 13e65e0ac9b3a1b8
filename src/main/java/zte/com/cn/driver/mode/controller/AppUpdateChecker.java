/*
 * Decides whether to offer an app update and refreshes the update details in the background.
 * checkForUpdate reports true only when a stored version code is above 4702. Otherwise, if more
 * than seven days have passed since the stored check stamp and the network is up, it starts an
 * UpdateCheckThread that calls fetchUpdateInfo. That method writes the download URL, the dialog
 * text, the version code and a new stamp into PrefsStore. showUpdateDialog reads the text and URL
 * back, so a fetch only shows up on later calls.
 */
package zte.com.cn.driver.mode.controller;

import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.ui.DMConfirmDialog;
import zte.com.cn.driver.mode.update.UpdateChecker;
import zte.com.cn.driver.mode.update.ZtemsUpdater;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driverMode.R;

public class AppUpdateChecker {

    /**
     * The return value comes only from what is already stored; a fetch started here can never
     * change this call's result.
     */
    public boolean checkForUpdate() {
        boolean hasNewVersion = hasNewVersion();
        if (hasNewVersion == true) {
            return true;
        }

        boolean isCheckDue = isCheckDue();
        if (isCheckDue == true) {
            startUpdateCheckThread();
        }

        return false;
    }

    private void startUpdateCheckThread() {
        DMLog.logDebug("checkNewVersion");
        if (NetworkUtil.isNetworkAvailable(DMApplication.getInstance()) == true) {
            // No result or callback comes back from the thread; its only effect is what
            // fetchUpdateInfo writes into settings.
            new UpdateCheckThread(this).start();
        }
    }

    /**
     * 取得此版本的升级信息
     */
    final void fetchUpdateInfo() {
        ZtemsUpdater helper = new ZtemsUpdater(DMApplication.getInstance());
        UpdateChecker.UpdateInfo apkInfo = helper.fetchUpdateInfo();

        DMLog.logDebug("getUpdateVersion apkInfo.retState:" + apkInfo.status);
        // Any status other than 1 leaves every setting untouched, including the check stamp, so
        // the next check is due again at once.
        if (apkInfo.status == 1) {
            DMLog.logDebug("getUpdateVersion HAS_UPDATION");

            Context ctxt = DMApplication.getInstance();
            PrefsStore settings = new PrefsStore(ctxt);
            String hint = apkInfo.summary;

            // -----------write new version info to settings---------------
            settings.setString("drivermodenewversionurl", apkInfo.downloadUrl);

            StringBuilder sb = new StringBuilder();
            sb.append(ctxt.getString(R.string.find_new_version)).append(apkInfo.versionName).append('\n');
            // The size in bytes is divided twice by 1024, e.g. 5,767,168 bytes gives 5 and the
            // text "5M"; anything under 1,048,576 bytes shows "0M".
            sb.append(ctxt.getString(R.string.version_size)).append(Long.toString(((apkInfo.size / 1024) / 1024)) + "M\n\n" );
            sb.append(ctxt.getString(R.string.version)).append('\n');
            sb.append(hint);
            hint = sb.toString();
            settings.setString("drivermodenewversiontext", hint);

            // parseInt throws NumberFormatException if versionCode is not a decimal integer; the
            // URL and text are then already saved but the code and stamp are not.
            settings.setInt("newdrivermodecode", Integer.parseInt(apkInfo.versionCode));

            // The stamp is epoch milliseconds stored as a string, which isCheckDue parses back
            // with Long.parseLong.
            String dateNow = Long.toString(System.currentTimeMillis());
            settings.setString("newdrivermodecheckstamp", dateNow);
        }
    }

    /**
     * 判断升级检查是否已经到期
     */
    private boolean isCheckDue() {
        boolean isDue = false;
        Context ctxt = DMApplication.getInstance();
        PrefsStore settings = new PrefsStore(ctxt);
        // A missing stamp reads as "0", so the first check is always due because 0 plus seven days
        // is far in the past.
        String oldtime = settings.getString("newdrivermodecheckstamp", "0");
        long oldTime = Long.parseLong(oldtime);
        long curTime = System.currentTimeMillis();
        // 604,800,000 ms still fits in an int, so the int product is correct before it widens to
        // long.
        long interval = 7 * 24 * 60 * 60 * 1000;
        // The comparison is strict, so a check made exactly seven days after the stamp is not yet
        // due.
        if (oldTime + interval < curTime) {
            isDue = true;
        }
        DMLog.logDebug("ret:" + isDue + ", oldTime:" + oldTime + ", curTime:" + curTime);
        return isDue;
    }

    /**
     * Whether the stored new version code is larger than 4702.
     *
     * @return true if a newer version code has been recorded.
     */
    private boolean hasNewVersion() {
        boolean ret = false;
        PrefsStore settings = new PrefsStore(DMApplication.getInstance());
        // A missing key reads as 0, so with no fetched update this returns false.
        int versionCode = settings.getInt("newdrivermodecode", 0);

        if (versionCode > 4702) {
            ret = true;
        }
        DMLog.logDebug("hasNewVersion:" + ret);
        return ret;
    }

    /**
     * If no update was ever fetched, both TEXT and URL are sent as empty strings.
     */
    public void showUpdateDialog() {
        Context ctxt = DMApplication.getInstance();
        Intent intent = new Intent(ctxt, DMConfirmDialog.class);
        PrefsStore settings = new PrefsStore(DMApplication.getInstance());
        intent.putExtra("CONFIRM_TYPE", 13);
        intent.putExtra("TITLE", ctxt.getString(R.string.settings_list_item_update));
        String text = settings.getString("drivermodenewversiontext", "");
        intent.putExtra("TEXT", text);
        String url = settings.getString("drivermodenewversionurl", "");
        intent.putExtra("URL", url);

        // The activity is started from the application context rather than an Activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctxt.startActivity(intent);
    }
}
