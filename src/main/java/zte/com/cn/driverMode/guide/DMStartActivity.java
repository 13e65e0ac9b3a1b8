/*
 * Launch entry point that copies the caller's intent extras into DMApplication's static state,
 * reads the saved preferences and starts one next screen: the permission confirmation, the update
 * tips or data initialisation. It then registers a notification receiver on the application
 * context, broadcasts a notification-control request and finishes itself, so the activity never
 * stays on screen.
 */
package zte.com.cn.driverMode.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import zte.com.cn.driver.mode.guide.InitDataActivity;
import zte.com.cn.driver.mode.guide.PermissionConfirmActivity;
import zte.com.cn.driver.mode.guide.UpdateVersionTipsActivity;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.NotificationBroadcastReceiver;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.EngineTagUtil;
import zte.com.cn.driverMode.R;

/**
 * Begin the Drvier-Mode Application。
 */
public class DMStartActivity extends Activity {

    /**
     * Created in registerNotificationReceiver and unregistered in onDestroy; null until then.
     */
    private NotificationBroadcastReceiver notificationReceiver;

    /**
     * Application context; the receiver is registered on it, so onDestroy must unregister from
     * this same context.
     */
    private Context appContext;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        DMLog.logDebug("onCreate, svn revision:12248");

        appContext = getApplicationContext();
        // to retrieve the flags
        final Intent intent = getIntent();

        // whether loaded by the assistant
        DMApplication.setLoadedFlag(intent.getBooleanExtra("voice_drive", false));

        // Path of the mid audio sent by the voice assistant program
        if (DMApplication.isLoadedFlag()) {
            DMApplication.setPendingCommand(intent.getStringExtra("path_mid_audio"));
            DMLog.logDebug("DMApplication.pathOfAcmeVoiceMidAudio:"
            + DMApplication.getPendingCommand());
        }

        // Target destination
        DMApplication.setPendingSpeech(intent.getStringExtra("drive_destination"));

        // Common address start flag, sent either as an int or as a string
        String contentResult = null;
        // getIntExtra returns the default 0 both when the extra is absent and when it was put as a
        // string, so 0 falls through to the string read. For example, int 1 gives "1", while
        // string "1" reads 0 here and then "1" below.
        final int commonAddressFlag = intent.getIntExtra("voice_drive_gohome", 0);
        if (commonAddressFlag == 0) {
            contentResult = intent.getStringExtra("voice_drive_gohome");
        } else {
            contentResult = String.valueOf(commonAddressFlag);
        }

        // Save the flag into seperate valiable
        DMApplication.setLastContent(contentResult);
        DMLog.logDebug("get common address start flag:" + contentResult);


        // Read the preferences
        final PrefsStore prefsStore = new PrefsStore(getApplicationContext());
        final boolean firstTimeFlag = prefsStore.getBoolean("first_time", true);
        final boolean everyTimeFlag = prefsStore.getBoolean("query_everytime", true);
        final int versionCodeInfo = prefsStore.getInt("version_code", 0);


        // refresh the current moment
        DMApplication.updateDaytime();

        // Both flags default to true, so a missing preference always leads to the permission
        // screen. This branch also stores 4702 as version_code, which the update check compares
        // against on later launches.
        if (firstTimeFlag || everyTimeFlag) {
            final Intent intentLocal = new Intent(getApplicationContext(),
                PermissionConfirmActivity.class);
            startActivity(intentLocal);
            // 保存最新版本号
            prefsStore.setInt("version_code", 4702);

        } else if (isUpgradeNeeded(versionCodeInfo, 4702)) {
            // Reached only when both flags are false and the stored version is older. For example,
            // a stored 0 with a non-empty upgradeimage asset folder shows the update tips.
            recordVersionAndShowUpdate(prefsStore, 4702);
        } else
        {
            // On the plain path, a launch by the voice assistant switches DMApplication to offline
            // mode and shows the launcher tip before data initialisation starts.
            if (DMApplication.isLoadedFlag()) {
                DMApplication.setOfflineMode(true);
                Toast.makeText(appContext, this.getString(R.string.carmode_lancher_tips), Toast.LENGTH_SHORT).show();
            }

            final Intent intentLocal = new Intent(getApplicationContext(), InitDataActivity.class);
            startActivity(intentLocal);
        }

        // Registered on the application context; onDestroy unregisters it, and DMService keeps its
        // own receiver for the later broadcasts.
        registerNotificationReceiver();

        // The receiver stays registered on the application context after this call until onDestroy
        // runs.
        this.finish();// normal flow
    }


    /**
     * Because of short-circuit order, the asset folder is listed only when the engine-tag check
     * passes and the stored version is lower than appVersion.
     */
    private boolean isUpgradeNeeded(final int prefsVersion, final int appVersion) {
        return EngineTagUtil.isNotBaiduApk() && prefsVersion < appVersion && hasUpgradeImages(appContext);
    }

    /**
     * The version is saved before the tips screen starts, so the tips show once per new version
     * code.
     */
    private void recordVersionAndShowUpdate(final PrefsStore prefsStore, final int appVersion) {
        prefsStore.setInt("version_code", appVersion);
        final Intent intent = new Intent(getApplicationContext(), UpdateVersionTipsActivity.class);
        startActivity(intent);
    }

    private void registerNotificationReceiver() {
        notificationReceiver = new NotificationBroadcastReceiver();
        final IntentFilter filter = new IntentFilter("action_notification_control");
        // The receiver is registered before the broadcast below so that it can receive it. With a
        // null context the broadcast is still sent, but no receiver is registered here.
        if (appContext != null) {
            appContext.registerReceiver(notificationReceiver, filter);
        }

        final Intent intent = new Intent();
        intent.setAction("action_notification_control");
        // Request type 2 reaches any receiver for this action, including the one just registered.
        intent.putExtra("notification_type", 2);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered from the same application context it was registered on, and
        // only if it was created.
        if (appContext != null) {
            if (null != notificationReceiver) {
                DMLog.logDebug("unregisterReceiver NotificationBroadcastReceiver");
                appContext.unregisterReceiver(notificationReceiver);
            }
        }
        super.onDestroy();
    }

    private boolean hasUpgradeImages(final Context context) {
        boolean retVal = false;
        try {
            // True only when listing the upgradeimage asset folder yields at least one entry; an
            // IOException is logged and counts as no images.
            final String[] pics = context.getAssets().list("upgradeimage");
            if (pics != null && pics.length > 0) {
                retVal = true;
            }
        } catch (final IOException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        }
        return retVal;
    }

}
