/*
 * Turns jump requests into screen changes and voice-engine actions for the driving mode service.
 * Callers post a message to JumpHandler through sendJumpMessage (what 2, carrying a PlaybackState)
 * or sendMessageWithBundle (what 18, carrying a QueryType string). JumpHandler runs on the Looper
 * of the thread that built this controller and branches on the PlaybackState status code. Known
 * codes start activities, speak prompts or raise service events. Codes it does not recognise are
 * wrapped in message 38933 and handed to the service's processor. The service's own Handler is
 * shared so that pending service messages can be cancelled or queued around a jump.
 */
package zte.com.cn.driver.mode.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.engine.asr.VoconParamPresets;
import zte.com.cn.driver.mode.help.HelpActivity;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.mapcheck.MapDownloadHelper;
import zte.com.cn.driver.mode.query.DMQueryActivityNoBlock;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PlaybackState;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.setting.DMSettingsActivity;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.ui.DMCrashDialog;
import zte.com.cn.driver.mode.ui.HomeActivity;
import zte.com.cn.driver.mode.ui.WebActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NaviHelper;
import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.service.DMService;

/**
 * 驾车模式主控对象，由service创建，负责与页面跳转相关的处理。
 */
public class DriverModeController {

    /* 服务相关 */
    private final DMService service;
    /**
     * The same object as service, held as a Context for starting activities and reading string
     * resources.
     */
    private final Context context;
    /**
     * The service's Handler, used to cancel or delay service messages and passed to the engine
     * stop calls; jumps themselves go through the JumpHandler field instead.
     */
    private final Handler serviceHandler;

    /* 外部模块 */
    private final NaviModule naviController;
    private final PoiSearchManager poiSearchManager;

    /* 插件 */
    private final UIBroadcastReceiver uiReceiver;

    /* 界面跳转 Handler */
    private final JumpHandler handler = new JumpHandler();

    /**
     * The service must be non-null because it doubles as the context; the UI receiver gets the
     * same service and Handler as this controller.
     */
    public DriverModeController(DMService service, Handler handler) {

        this.service = service;
        this.context = service;
        this.serviceHandler = handler;

        this.naviController = NaviModule.getInstance(context);
        this.poiSearchManager = PoiSearchManager.getInstance();
        this.uiReceiver = new UIBroadcastReceiver(service, handler);
    }

    /**
     * 启动接收器
     */
    public void startReceiver() {
        uiReceiver.start();
    }

    public void stopReceiver() {
        uiReceiver.stop();
    }

    /**
     * 发送跳转指令 - Extra: PlaybackState
     */
    public void sendJumpMessage(int jumpType, PlaybackState playbackState) {
        // The jump type goes in what and the PlaybackState in obj; JumpHandler reads obj only when
        // what is 2, and ignores what values other than 2 and 18.
        Message message = handler.obtainMessage();
        message.what = jumpType;
        message.obj = playbackState;
        handler.sendMessage(message);
    }

    /**
     * 发送跳转指令 - Extra: Bundle
     */
    public void sendMessageWithBundle(int jumpType, Bundle bundle) {
        // The Bundle goes in data; for what 18 the handler reads its QueryType string, e.g.
        // sendMessageWithBundle(18, b) with QueryType set to a category starts a nearby search for
        // that category.
        Message message = handler.obtainMessage(jumpType);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 高德导航主动调出驾车模式进行IDLE语音录入
     *
     * @param context          调用的上下文
     */
    public static void startHomeForAudioRecord(Context context) {
        DMLog.logVerbose("startHomeActivityForAudioRecordInAmap");
        Intent intent = new Intent(context, HomeActivity.class);
        // The new-task flag is required because the context may be a service rather than an
        // activity; every other activity start in this file sets it for the same reason.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DONTNOT_START_WAKEUP", false);
        context.startActivity(intent);
        DMApplication.setSpecialDoPublicAmap(true);
    }

    /**
     * 驾车模式主界面
     */
    public void jumpToHome(boolean doNotStartWakeup) {
        DMLog.logVerbose("jumpToHome");
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The caller's flag goes straight into the extra; dispatchJump passes
        // PlaybackState.isEnabled() here for status 0.
        intent.putExtra("DONTNOT_START_WAKEUP", doNotStartWakeup);
        context.startActivity(intent);
    }

    /**
     * 显示 DMCrashDialog
     */
    public void showCrashDialog() {
        Intent intent = new Intent(context, DMCrashDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String locationProvinceName = poiSearchManager.getCurProvinceName();
        DMLog.logInfo("doShowCrashDialog province name is:" + locationProvinceName);
        DMLog.logInfo("doShowCrashDialog poi file path is:" + EngineRegistry.getAsrEngine().getPoiGrammarFile());
        // DMCrashDialog receives two extras: the ASR engine's POI grammar file path, and the
        // province name from PoiSearchManager.
        intent.putExtra("poi_file_full_path",
                EngineRegistry.getAsrEngine().getPoiGrammarFile());
        intent.putExtra("province_name", locationProvinceName);
        context.startActivity(intent);
    }

    /**
     * The handler-leak lint warning is suppressed; this inner class holds a reference to the
     * enclosing controller for as long as messages are queued.
     */
    @SuppressLint("HandlerLeak")
    public class JumpHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // 18 is the manual search request sent with a Bundle; 2 is a jump carrying a
            // PlaybackState; any other what value does nothing.
            if (msg.what == 18) {
                // 手动搜索消息
                DMLog.logDebug("handler... Query_Nearby:" + msg.what);
                String type = msg.getData().getString("QueryType");
                startManualSearch(type);
            } else if (msg.what == 2) {
                // Pending service messages 12296 and 4128 are removed first, so neither runs after
                // the jump is dispatched.
                serviceHandler.removeMessages(12296);
                serviceHandler.removeMessages(4128);
                dispatchJump((PlaybackState) msg.obj);
            }
        }

        // 跳转
        private void dispatchJump(PlaybackState playbackState) {
            // The status code picks the target. Codes missing from this switch fall through to
            // dispatchUiType, which forwards anything it does not know to the service. For
            // example, status 17 is absent here, reaches dispatchUiType, and opens the query page.
            int uiType = playbackState.getStatus();
            DMLog.logInfo("jumpController uitype:" + uiType);
            switch (uiType) {
                case 0: {
                    jumpToHome(playbackState.isEnabled()); // 驾车模式主界面
                    break;
                }
                case 1: {
                    jumpToCall(playbackState); // 打电话
                    break;
                }
                case 2: { // 返回主界面
                    startMainFlow();
                    break;
                }
                case 7: { // 返回最近通话界面
                    jumpToCallNumList("");
                    break;
                }
                case 10: { // 导航
                    jumpToNavigation();
                    break;
                }
                case 11: { // 设置
                    jumpToSetting();
                    break;
                }
                case 15: { // 帮助
                    jumpToHelp();
                    break;
                }
                case 36: { // 交通违章
                    jumpToTrafficViolation();
                    break;
                }
                default:
                    dispatchUiType(uiType);
                    break;
            }
        }

        // 手动搜索
        private void startManualSearch(String type) {
            DMLog.logInfo(" 手动搜索 : type= " + type);
            // The search is skipped when NaviModule.getInstance returned null.
            if (naviController != null) {
                // The online-search cancelled flag is cleared before the new search starts.
                naviController.setOnlineSearchCancelled(false);
                naviController.startNearSearch(type, false);
            }
        }

        // 去电
        private void jumpToCall(PlaybackState playbackState) {
            // The selected index is logged as subId and passed to makeCall together with the
            // label, which is used as the party to dial.
            int mSelectedIndex = playbackState.getSelectedIndex();
            String caller = playbackState.getLabel();
            DMLog.logDebug("jumpToCall---num:" + caller + ", subId=" + mSelectedIndex);
            MapDownloadHelper.ensureMapInFront(context);
            // Calling is turned on even when the caller label is empty.
            DriverModeManager.getInstance().setCalling(true);
            // 处理拨号
            if (!TextUtils.isEmpty(caller)) {
                DriverModeManager.getInstance().setCalling(true);
                // Before dialling, speech output and recognition are stopped, the command state is
                // reset and ScreenHistory is emptied.
                EngineRegistry.stopTtsPlayback(serviceHandler);
                EngineRegistry.stopRecognition(serviceHandler);
                CommandController.getInstance().reset();
                ScreenHistory.getInstance().clearScreens();
                DriverModeManager.getInstance().makeCall(caller, mSelectedIndex);
            }
            // Contact-number selection is cancelled whether or not a call was made.
            CallCommandHandler.getInstance().cancelContactNumber(false);
        }

        private void startMainFlow() {
            DMLog.logDebug("startMainFlow");
            // Nothing happens when the engine is not ready.
            if (EngineRegistry.isEngineReady()) {
                EngineRegistry.stopRecognition(serviceHandler);
                EngineRegistry.stopTtsPlayback(serviceHandler);
                // 清除消息队列
                serviceHandler.removeMessages(24578);
                serviceHandler.removeMessages(4128);
                serviceHandler.removeMessages(24582);
                // Any pending 24582 is removed before a new one is posted 200 ms later, so
                // repeated return requests inside that window collapse into one delayed message.
                serviceHandler.sendEmptyMessageDelayed(24582, 200L);
            }
        }

        // 跳转具体事件
        private void dispatchUiType(int uiType) {
            // A second-level switch for codes that dispatchJump does not handle itself.
            switch (uiType) {
                case 3: {
                    service.handleEvent(20151199);
                    break;
                }
                case 17: {
                    jumpToQuery();  // 搜索页面
                    break;
                }
                case 19: {
                    SmsModule.getInstance().jumpToSmsBodyPage(context, false);  // 进入短信页面
                    break;
                }
                case 21: {
                    // Statuses 21, 22 and 23 each speak a fixed string resource after stopping
                    // current speech and recognition.
                    showTtsPrompt(R.string.tts_open_play);
                    break;
                }
                case 22: {
                    showTtsPrompt(R.string.tts_close_play);
                    break;
                }
                case 23: {
                    showTtsPrompt(R.string.no_open_data_network);
                    break;
                }
                default: {
                    sendArgMessage(uiType);
                    break;
                }
            }
        }

        // 最近通话
        private void jumpToCallNumList(String tts) {
            DMLog.logDebug("jumpToCallNumLst : prompt=" + tts);
            // Contact selection is cancelled before the number list is shown; dispatchJump always
            // passes an empty prompt here.
            CallCommandHandler.getInstance().cancelContactSelection(false);
            CallFlow.getInstance().showContactNumberList(context, tts);
        }

        // 导航路线规划
        private void jumpToNavigation() {
            DMLog.logDebug("jumpToNavigation ..");
            // 停止唤醒
            service.onStopRecognize();
            // Recognition has already stopped; the wakeup drop length is set to 20, as in the
            // setting, help and query jumps, before the service handles event 20151200.
            VoconParamPresets.setWakeupDropLength(20);
            service.handleEvent(20151200);
        }

        private void jumpToSetting() {
            DMLog.logDebug("jumpToSetting ..");
            Intent intent = new Intent(service, DMSettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            stopTtsAndStartWakeup();
            VoconParamPresets.setWakeupDropLength(20);
            // Of all the jumps, only settings marks the map as launched on the navigation module.
            naviController.setMapLaunched(true);
            UserEventManager.getInstance().onEvent(EventId.E_Settings);
        }

        private void jumpToTrafficViolation() {
            DMLog.logDebug("jumpToTrafficViolation");
            // Here wakeup is enabled before the web page starts, whereas settings and help start
            // their activity first.
            stopTtsAndStartWakeup();
            Intent i = new Intent(service, WebActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            UserEventManager.getInstance().onEvent(EventId.E_Traffic_Violation);
        }

        private void jumpToHelp() {
            DMLog.logDebug("jumpToHelp:");
            Intent intent = new Intent(service, HelpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            stopTtsAndStartWakeup();
            VoconParamPresets.setWakeupDropLength(20);
            UserEventManager.getInstance().onEvent(EventId.P_Settings_Help);
        }

        // 停止当前播报与识别，并播放提示
        private void showTtsPrompt(int promptId) {
            // Current speech and recognition are stopped before the prompt, so the prompt does not
            // overlap them; type 1 is passed to doTtsStrFlow with the resolved string.
            EngineRegistry.stopTtsPlayback(serviceHandler);
            EngineRegistry.stopRecognition(serviceHandler);
            service.doTtsStrFlow(1, context.getString(promptId));
        }

        /**
         * This method only asks the service to enable wakeup; it does not touch TTS playback
         * itself.
         */
        private void stopTtsAndStartWakeup() {
            DMLog.logDebug("stopTtsAndStartWakeup...");
            service.enableWakeup();
        }

        private void jumpToQuery() {
            DMLog.logDebug("jumpToQuery:");
            int validCode = naviController.detectNaviCondition();
            // A condition that is not OK goes to the service's not-OK handling; otherwise the
            // no-block query page opens and wakeup restarts.
            if (NaviHelper.isNaviConditionNotOk(validCode)) {
                service.doNaviConditionNotOk(validCode);
            } else {
                stopTtsAndStartWakeup();
                Intent i3 = new Intent(context, DMQueryActivityNoBlock.class);
                i3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i3);
                // The drop length is set only on the path that opens the query page.
                VoconParamPresets.setWakeupDropLength(20);
            }
        }

        // 其它跳转类型交给service处理
        private void sendArgMessage(int argType) {
            // After stopping speech and recognition, the unknown status travels in arg1 of a
            // message with what 38933; that message is given directly to handleMessageByProcessor
            // rather than posted to a queue.
            EngineRegistry.stopTtsPlayback(serviceHandler);
            EngineRegistry.stopRecognition(serviceHandler);
            Message msg = Message.obtain();
            msg.what = 38933;
            msg.arg1 = argType;
            service.handleMessageByProcessor(msg);
        }
    }
}
