/*
 * Loading screen that holds the user until HomeActivity can be opened. When the window gains focus
 * and permissions are in place, it loads configuration and starts DMService; unless
 * DMApplication's loaded flag is set, it also binds to the service, and InitServiceConnection then
 * either speaks the launch prompt or queues a state check. A Handler loop re-runs canStartHome
 * until it holds, and startHomeActivity then opens Home once and finishes. A home key press ends
 * the screen instead, and refused permissions kill the process after one second.
 */
package zte.com.cn.driver.mode.guide;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PollingManager;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.service.ResultCallback;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.ui.HomeActivity;
import zte.com.cn.driver.mode.utils.ConfigReader;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.PermissionUtil;
import zte.com.cn.driver.mode.utils.ScreenLock;
import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.service.DMService;

public class InitDataActivity extends DMBaseActivity {

    private DMApplication application;
    private InitHandler handler;
    private final TtsCallback ttsCallback = new TtsCallback();

    ScreenLock screenLock;
    /**
     * Cleared by startHomeActivity, so later checks, TTS callbacks and onResume never open Home
     * twice; clearing it also stops the retry loop.
     */
    private boolean shouldStartHome = true;
    /**
     * Set only by InitServiceConnection. A non-null value tells onDestroy that there is a binding
     * to release.
     */
    ResultCallback speechEngine;
    PrefsStore prefs;

    private final ServiceConnection serviceConnection = new InitServiceConnection(this);

    /**
     * Removes any pending state check before posting, so at most one is queued. A later call
     * replaces an earlier one, e.g. the 100 ms check from the connection supersedes the 10000 ms
     * check from onResume.
     */
    void scheduleStateCheck(int delay) {
        handler.removeMessages(201606311);
        handler.sendEmptyMessageDelayed(201606311, delay);
    }

    // 201606312: speak init TTS, 201606311: check ASR state, 20160314: kill process
    private void handleStateMessage(Message msg) {
        final int what = msg.what;
        if (what == 201606312) {
            DMLog.logDebug("msg.what == SPEAK_INIT_TTS");
            speakTts();
        } else if (what == 201606311) {
            DMLog.logDebug("msg.what == CHECK_ASR_STATE|isFinishing =" + isFinishing()
                    + "|isHomeKeyPressed=" + homeKeyPressed + "|isStartHomeActivity:" + shouldStartHome);

            // Order matters here: a home key press wins over readiness. While Home is still wanted
            // but not ready, the check reposts itself every 50 ms.
            if (homeKeyPressed) {
                finish();
            } else if (canStartHome()) {
                DMLog.logDebug("start HomeActivity 1");
                startHomeActivity();
            } else if (shouldStartHome) {
                scheduleStateCheck(50);
            }
        }else if(what == 20160314){
            finish();
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DMLog.logDebug("init_onCreate");

        super.onCreate(savedInstanceState);

        handler = new InitHandler(this);
        setContentView(R.layout.initdataactivity_layout);
        application = (DMApplication) getApplication();
        TextView versionTextView = (TextView) findViewById(R.id.loading_version);

        screenLock = ScreenLock.getInstance(application);
        prefs = new PrefsStore(application);

        versionTextView.setText("4.7.02");

        DMLog.logDebug("init_onCreate。。。end");

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.initdataactivity_layout);
    }

    /**
     * Home is opened only when the application has finished initialising, no home start has
     * happened yet, and EngineRegistry.isTtsEngineReady() is true.
     */
    private boolean canStartHome() {
        if (application.isGrammarLoaded() && shouldStartHome && EngineRegistry.isTtsEngineReady()) {
            return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        DMLog.logDebug("init_onResume");

        super.onResume();
        // If Home can't open yet, a 10 s fallback check is queued. The service connection or the
        // end of the prompt normally queues a sooner check that replaces it.
        if (!homeKeyPressed && canStartHome()) {
            DMLog.logDebug("init_onResume start HomeActivity");
            startHomeActivity();
        } else {
            scheduleStateCheck(10000);
        }
        DMLog.logDebug("init_onResume 。。。end");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        DMLog.logDebug("onWindowFocusChanged ..hasFocus =" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        DMLog.logDebug("android.os.Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
        boolean requestPermission = false;
        // Runs on every focus gain, so returning from the permission dialog or from another window
        // repeats this startup path.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // true means a permission dialog was launched, and startup then waits for
                // onRequestPermissionsResult, which repeats the same steps. Below Android M
                // nothing is requested.
                requestPermission = PermissionUtil.requestMissingPermissions(this, 20160307);
            }
            DMLog.logDebug("requestPermission =" + requestPermission);
            if (!requestPermission) {
                ConfigReader.loadConfiguration();

                DMLog.logDebug("start Service");
                startService(new Intent(getApplicationContext(), DMService.class));
                // When the loaded flag is already set, no binding is made, so no launch prompt is
                // spoken and only the state check runs.
                if (DMApplication.isLoadedFlag()) {
                    DMLog.logDebug("launchedbyVoice:jump to home 1");
                    scheduleStateCheck(100);
                } else {
                    bindService(new Intent(this, DMService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                }
            }
        }
        DMLog.logDebug("onWindowFocusChanged ..end");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 20160307) {
            boolean ret = false;
            // An empty result array, as when the request is interrupted, leaves everything
            // unchanged.
            if (grantResults.length > 0) {
                DMLog.logDebug("grantResults.size =" + grantResults.length);
                ret = true;
                // One denial is enough: e.g. results {GRANTED, DENIED} stop at i = 1, show the
                // toast and lead to the kill message.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        DMLog.logDebug("i=" + i);
                        Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        ret = false;
                        break;
                    }
                }
                if (ret) {
                    ConfigReader.loadConfiguration();

                    startService(new Intent(getApplicationContext(), DMService.class));
                    if (DMApplication.isLoadedFlag()) {
                        DMLog.logDebug("launchedbyvoice:jump to home 2");
                        scheduleStateCheck(100);
                    } else {
                        bindService(new Intent(this, DMService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                    }
                } else {
                    // The process is killed through handleStateMessage after one second, while the
                    // toast is still showing.
                    handler.sendEmptyMessageDelayed(20160314, 1000L);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        DMLog.logDebug("onStop...");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        DMLog.logDebug("onDestroy");

        super.onDestroy();
        // The service is told the prompt is complete before the pending TTS and state-check
        // messages are dropped; the kill message stays queued.
        if (null != speechEngine) {
            speechEngine.onComplete();
        }
        handler.removeMessages(201606312);
        handler.removeMessages(201606311);
        // speechEngine is set only once the connection delivers the service, so a non-null value
        // marks a live binding to release.
        if (speechEngine != null) {
            unbindService(serviceConnection);
            speechEngine = null;
        }
    }

    @Override
    public void onBackPressed() {
        DMLog.logDebug("onBackPressed");

    }

    final void speakTts() {
        DMLog.logDebug("speakTTS :DMApplication.ttsEngineInit ==" + EngineRegistry.isTtsEngineReady());
        // While the TTS engine is not ready, this call re-posts itself through the handler every
        // 50 ms.
        if (EngineRegistry.isTtsEngineReady()) {
            speechEngine.onResult(getApplicationContext().getString(R.string.tts_launched_play), ttsCallback);
            // Counts the prompts spoken; InitServiceConnection stops speaking once the count
            // reaches 3.
            int times = prefs.getInt("launched_play_times", 0) + 1;
            prefs.setInt("launched_play_times", times);
        } else {
            handler.removeMessages(201606312);
            handler.sendEmptyMessageDelayed(201606312, 50);
        }
    }

    private void startHomeActivity() {
        // Polling starts before Home is launched. The flag is cleared before finish() so nothing
        // else re-enters this path.
        PollingManager.getInstance().startPolling(application, "talletia.com.cn.driverMode.pollingCurrentPackage");
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        shouldStartHome = false;
        finish();
    }

    class TtsCallback implements zte.com.cn.driver.mode.engine.tts.TtsCallback {

        @Override
        public void onStart() {
            DMLog.logDebug("TtsCallBack...start");
        }

        @Override
        public void onEnd() {
            DMLog.logDebug("TTS END callback:" + isFinishing() + "; " + homeKeyPressed);

            if (canStartHome() && !homeKeyPressed) {
                DMLog.logDebug("start HomeActivity 2");
                startHomeActivity();
            } else if (handler != null) {
                scheduleStateCheck(50);
            }
        }

    }

    /**
     * Holds the activity weakly so that queued delayed messages don't keep a destroyed screen
     * alive. Messages that arrive after the activity has been collected are dropped.
     */
    public static class InitHandler extends Handler{
        private final WeakReference<InitDataActivity> activityRef;

        public InitHandler(InitDataActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            InitDataActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleStateMessage(msg);
            }
        }
    }

}
