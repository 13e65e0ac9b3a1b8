/*
 * Shared base for speech-recognition engines: it keeps the recognition state that subclasses drive
 * and reports outcomes by posting numbered messages to the service handler and by broadcasting tip
 * changes. The eight-slot flags array, together with the recognizing, wakeup and barge-in
 * booleans, forms a small state machine. resetState, restart and resetRecogState re-arm WAKEUP and
 * RECOG only when grammar is loaded, and a direct startWakeUp clears WAKEUP again. handler is used
 * without a null check, so a subclass must assign it before any method that posts a message runs.
 * The scene and navigation fields let result reporting and dialog dismissal vary by screen.
 */
package zte.com.cn.driver.mode.engine.asr;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.controller.TipsManager;
import zte.com.cn.driver.mode.device.DeviceInfo;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.navi.ui.normal.DMNaviTipsActivity;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.MainTipsTtsInfo;
import zte.com.cn.driverMode.service.DMService;

public abstract class BaseAsrEngine {
    /**
     * Static, so the most recently constructed engine replaces it for every instance; the
     * constructor reads the application context from it right after setService stores it.
     */
    private static DMService dmService;
    protected DMService.ServiceHandler handler;
    protected EngineResultHolder resultHolder;
    protected DMApplication application;
    protected Context context;
    /**
     * Compared by string equality in notifyServiceByRecResult and dismissDialog; setCurScene only
     * replaces it with a non-empty value.
     */
    protected String curScene = "main_screen";
    protected boolean stopped = false;
    /**
     * These three booleans are set together by onWakeUpStarted and cleared together by both reset
     * methods.
     */
    protected boolean recognizing = false;
    protected boolean inWakeupMode = false;
    protected boolean inMusicBargeIn = false;
    /**
     * Starts true; startWakeUp takes the direct path only while this is true and no audio source
     * is active, otherwise it retries through a delayed message.
     */
    protected boolean recorderStopped = true;
    private boolean needSendErrorMsg = true;
    /**
     * Decides whether resetState via restart and resetRecogState re-arm the WAKEUP and RECOG
     * flags.
     */
    private boolean grammarLoaded = false;
    protected boolean navigating = false;
    protected boolean dialogShowing = false;
    // 0 CREATE, 1 DESTROY, 2 INIT, 3 CANCEL, 4 WAKEUP, 5 RECOG, 6 STOP, 7 LOAD
    protected boolean[] flags = new boolean[8];
    private boolean enabled = true;

    /**
     * setService must run first because the next line reads dmService. An existing command list in
     * the holder is kept; only a null one is replaced by an empty list.
     */
    protected BaseAsrEngine(DMService service, EngineResultHolder resultHolder) {
        setService(service);
        this.context = dmService.getApplicationContext();
        this.application = ((DMApplication) service.getApplication());
        this.resultHolder = resultHolder;
        if (resultHolder.commands == null) {
            resultHolder.commands = new ArrayList<RecognitionResult>();
        }
        // The engine starts with only CREATE set. Every other flag starts false, including WAKEUP,
        // so startWakeUp refuses to run until a reset arms it.
        this.flags[0] = true;
    }

    private static void setService(DMService service) {
        dmService = service;
    }

    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected boolean getEnabled() {
        return this.enabled;
    }

    public abstract void resetRecorder();

    public abstract boolean bindHandler(DMService.ServiceHandler handler);

    public abstract void release();

    public abstract boolean loadCommonAddrAsrGrammar(List<String> addresses);

    /**
     * In the two navigation destination scenes the holder's results also count, so 4099 goes out
     * if either list is non-empty; for example, an empty results with one holder entry still gives
     * 4099. In every other scene only the passed list decides, and an empty one sends 4100. Both
     * lists must be non-null, since the log line calls isEmpty on each.
     */
    protected void notifyServiceByRecResult(List<RecognitionResult> results) {
        DMLog.logDebug("notifyServiceByRecResult, results.isEmpty():" + results.isEmpty() + ",asrResult.fuzzys.isEmpty():" + this.resultHolder.results.isEmpty());
        if ((this.curScene.equals("navigation_somepoi_asksequence_screen")) || (this.curScene.equals("navigation_destination_screen"))) {
            if ((this.resultHolder.results.isEmpty()) && (results.isEmpty())) {
                sendNoResultMessage();
            } else {
                sendResultMessage();
            }
        } else if (results.isEmpty()) {
            sendNoResultMessage();
        } else {
            sendResultMessage();
        }
    }

    private void sendResultMessage() {
        Message msg = this.handler.obtainMessage();
        msg.what = 4099;
        this.handler.sendMessage(msg);
    }

    private void sendNoResultMessage() {
        Message msg = this.handler.obtainMessage();
        msg.what = 4100;
        msg.arg1 = 17;
        this.handler.sendMessage(msg);
    }

    /**
     * The wakeup text reaches the handler as message 4118 in a Bundle under WAKEUP_RESULT; then
     * the tips state switches to recognition and a broadcast asks the tips display to refresh.
     */
    protected void notifyWakeupResult(String result) {
        Message msg = this.handler.obtainMessage(4118);
        Bundle bundle = new Bundle();
        bundle.putString("WAKEUP_RESULT", result);
        msg.setData(bundle);
        this.handler.sendMessage(msg);
        TipsManager.getInstance().setTipsState("tips_recognition");
        Intent intent = new Intent("talletia.com.cn.driverMode.MainChangeTips");
        this.context.sendBroadcast(intent);
    }

    public abstract boolean startBargeIn(String command);

    public abstract boolean stopRecognition();

    public abstract boolean startRecognition();

    public abstract void setPoiGrammarFile(String poiGrammarFile);

    public abstract boolean startMusicBargeIn();

    public abstract boolean isRecognizing();

    /**
     * Clears STOP and marks stopped before posting 4105; the recognizer itself is left to whatever
     * handles that message.
     */
    public void stopAsr() {
        this.flags[6] = false;
        this.stopped = true;
        Message msg = this.handler.obtainMessage();
        msg.what = 4105;
        this.handler.sendMessage(msg);
    }

    /**
     * Passes the current grammar state, so without loaded grammar WAKEUP and RECOG keep whatever
     * values they had.
     */
    protected void restart() {
        resetState(getGrammarLoaded());
    }

    /**
     * Clears STOP and CANCEL, sets LOAD, and sets WAKEUP and RECOG only when isnleed is true;
     * false leaves those two unchanged rather than clearing them.
     */
    protected void resetState(boolean isnleed) {
        this.flags[6] = false;
        this.flags[3] = false;
        this.flags[7] = true;
        if (isnleed) {
            setWakeupFlag(true);
            this.flags[5] = true;
        }
        this.recognizing = false;
        this.inWakeupMode = false;
        this.inMusicBargeIn = false;
    }

    public abstract boolean cancelRecognition();

    protected void dumpFlags() {
        DMLog.logDebug("---------------START--------------");
        DMLog.logDebug("CREATE_FLAG:" + this.flags[0]);
        DMLog.logDebug("DESTROY_FLAG:" + this.flags[1]);
        DMLog.logDebug("INIT_FLAG:" + this.flags[2]);
        DMLog.logDebug("CANCEL_FLAG:" + this.flags[3]);
        DMLog.logDebug("WAKEUP_FLAG:" + this.flags[4]);
        DMLog.logDebug("RECOG_FLAG:" + this.flags[5]);
        DMLog.logDebug("STOP_FLAG:" + this.flags[6]);
        DMLog.logDebug("LOAD_FLAG:" + this.flags[7]);
        DMLog.logDebug("---------------END--------------");
    }

    protected EngineResultHolder getAsrResult() {
        return this.resultHolder;
    }

    /**
     * Returns true only when the wakeup was done directly here. It does nothing and returns false
     * while the app runs in the background or while WAKEUP is unset, dumping the flags in the
     * latter case. Otherwise resetRecorder runs first. If the recorder is reported stopped and no
     * audio source is active, WAKEUP and RECOG are cleared and STOP and CANCEL are set, so a
     * second call fails until a reset re-arms WAKEUP.
     */
    public boolean startWakeUp(String arg, boolean fromCall) {
        DMLog.logDebug("startWakeUp");
        boolean directWakeup = false;
        if (this.application.isRunningBackground()) {
            DMLog.logDebug("dmApplication.isRunningBackground():" + this.application.isRunningBackground());
            return directWakeup;
        }
        if (!getWakeupFlag()) {
            dumpFlags();
            return directWakeup;
        }
        resetRecorder();
        if (this.recorderStopped && !isRecorderActive()) {
            setWakeupFlag(false);
            this.flags[5] = false;
            this.flags[6] = true;
            this.flags[3] = true;
            showWakeupTips();
            directWakeup = true;
            return directWakeup;
        }
        // recorder still busy: retry shortly through the service handler
        DMLog.logDebug(" Recorder is not stopped! :isRecorderStopped=" + this.recorderStopped);
        Message msg = this.handler.obtainMessage();
        // fromCall picks 24577 instead of 4128 as the retry code; removing pending messages with
        // that code first keeps at most one retry of each kind queued, each 100 ms later.
        if (fromCall) {
            DMLog.logDebug(" send EVENT_CALL_HUANDUP_WAKE_UP");
            msg.what = 24577;
        } else {
            msg.what = 4128;
        }
        this.handler.removeMessages(msg.what);
        this.handler.sendMessageDelayed(msg, 100L);
        return directWakeup;
    }

    /**
     * Writes and logs only on an actual change, so setting the same value again produces no log
     * line.
     */
    protected void setWakeupFlag(boolean value) {
        if (this.flags[4] != value) {
            DMLog.logDebug("curState: flagsSet[WAKEUP_FLAG]=" + this.flags[4] + "|set:" + value);
            this.flags[4] = value;
        }
    }

    protected boolean getWakeupFlag() {
        return this.flags[4];
    }

    /**
     * Marks the engine as recognizing in wakeup mode, turns error reporting back on and posts
     * 4113.
     */
    protected void onWakeUpStarted() {
        this.recognizing = true;
        this.inWakeupMode = true;
        this.inMusicBargeIn = false;
        setNeedSendErrorMsg(true);
        this.stopped = true;
        Message msg = this.handler.obtainMessage();
        msg.what = 4113;
        this.handler.sendMessage(msg);
    }

    public void setRecorderStopped(boolean isStopped) {
        DMLog.logDebug("setRecorderStoppedStatus, isRecorderStopped=" + isStopped);
        this.recorderStopped = isStopped;
    }

    /**
     * Polls each audio source from 1 up to but excluding MediaRecorder.getAudioSourceMax(),
     * stopping at the first active one. Any reflection failure is logged and that source is
     * skipped, so a device without the hidden method reports false. On MTK platforms the result is
     * forced to false after the scan.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected boolean isRecorderActive() {
        boolean activeFlag = false;
        DMLog.logDebug("isRecorderActive...");
        int i = 1;
        while (true) {
            if (i >= MediaRecorder.getAudioSourceMax()) {
                break;
            }
            // AudioSystem.isSourceActive is a hidden API, so it is reached via reflection
            try {
                Class<?> audioSystem = Class.forName("android.media.AudioSystem");
                Method isSourceActive = audioSystem.getMethod("isSourceActive", Integer.TYPE);
                // The Class object is passed as receiver; for a static method invoke ignores the
                // receiver.
                Object active = isSourceActive.invoke(audioSystem, i);
                if ((Boolean) active) {
                    DMLog.logDebug("AudioSource [" + i + "]  isSourceActive=true");
                    activeFlag = true;
                    break;
                }
            } catch (NoSuchMethodException e) {
                DMLog.logErrorMessage(e.getMessage());
            } catch (ClassNotFoundException e) {
                DMLog.logErrorMessage(e.getMessage());
            } catch (IllegalAccessException e) {
                DMLog.logErrorMessage(e.getMessage());
            } catch (IllegalArgumentException e) {
                DMLog.logErrorMessage(e.getMessage());
            } catch (InvocationTargetException e) {
                DMLog.logErrorMessage(e.getMessage());
            }
            i++;
        }
        if (DeviceInfo.isMtkPlatform()) {
            DMLog.logDebug("MTK  return false");
            activeFlag = false;
        }
        return activeFlag;
    }

    /**
     * Switches tips to the wakeup state with a random tip text, then sends the same tip-change
     * broadcast as notifyWakeupResult.
     */
    protected void showWakeupTips() {
        TipsManager.getInstance().setTipsState("tips_wakeup");
        String tipText = MainTipsTtsInfo.getInstance(this.context).getRandomTips();
        TipsManager.getInstance().setMainTips(tipText);
        Intent i = new Intent("talletia.com.cn.driverMode.MainChangeTips");
        this.context.sendBroadcast(i);
    }

    protected void sendBroadcastAction(String action) {
        Intent intent = new Intent(action);
        this.context.sendBroadcast(intent);
    }

    protected void resetRecogState() {
        this.recognizing = false;
        this.inWakeupMode = false;
        this.inMusicBargeIn = false;
        this.flags[6] = false;
        this.flags[3] = false;
        this.flags[7] = true;
        if (this.grammarLoaded) {
            setWakeupFlag(true);
            this.flags[5] = true;
        }
    }

    /**
     * A null or empty scene leaves curScene unchanged and returns false; for example,
     * setCurScene("") returns false and keeps main_screen.
     */
    public boolean setCurScene(String scene) {
        DMLog.logDebug("setCurScene ==" + scene);
        boolean isSetCurScen = false;
        if ((scene != null) && (!scene.isEmpty())) {
            this.curScene = scene;
            isSetCurScen = true;
        }
        return isSetCurScen;

    }

    public void setNavigating(boolean navigating) {
        DMLog.logDebug("setIsNavi flag:" + navigating);
        this.navigating = navigating;
    }

    public boolean isNavigating() {
        return this.navigating;
    }

    protected void sendDismissMessage() {
        Message message = this.handler.obtainMessage();
        message.what = 20487;
        this.handler.sendMessage(message);
    }

    /**
     * Clears dialogShowing, then reads the top activity of the most recent task. If
     * DMNaviTipsActivity is on top nothing is broadcast. Otherwise the dismiss-search-dialog
     * broadcast goes out, and in the main_screen scene the application's back-home flag is cleared
     * first.
     */
    protected void dismissDialog() {
        DMLog.logDebug("sendDismissDialog curScene:" + this.curScene);
        this.dialogShowing = false;
        ActivityManager am = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        String topActivity = tasks.get(0).topActivity.getClassName();
        if (topActivity.equals(DMNaviTipsActivity.class.getName())) {
            DMLog.logDebug("sendDismissDialog no Dialog,TopActivity is DMNaviTipsActivity");
        } else {
            if (this.curScene.equals("main_screen")) {
                DMLog.logDebug("sendDismissDialog in HomeActivity isBackhome = false");
                DMApplication.setBackHome(false);
            }
            DMLog.logDebug("sendDismissDialog topActivity:" + topActivity);
            ServiceUtils.sendBroadcastAction(this.context, "talletia.com.cn.drivermode.dismissSearchDialog");
        }
    }

    protected void setNeedSendErrorMsg(boolean needSendErrorMsg) {
        DMLog.logDebug("setNeedSendErrorMsg :" + needSendErrorMsg);
        this.needSendErrorMsg = needSendErrorMsg;
    }

    protected boolean getNeedSendErrorMsg() {
        return this.needSendErrorMsg;
    }

    public abstract boolean isInMusicBargeIn();

    public abstract boolean isInWakeupMode();

    protected boolean getGrammarLoaded() {
        DMLog.logDebug("isGrammarLoaded:" + this.grammarLoaded);
        return this.grammarLoaded;
    }

    protected void setGrammarLoaded(boolean grammarLoaded) {
        DMLog.logDebug("setGrammarLoaded: cur =" + this.grammarLoaded + "|setTo=" + grammarLoaded);
        this.grammarLoaded = grammarLoaded;
    }

    public abstract String getPoiGrammarFile();
}
