/*
 * Drives the music state that is active while music plays. Its constructor registers an
 * audio-becoming-noisy receiver, and each path that leaves the state unregisters it:
 * exitMusicBargeIn, message 20151128, and messages 20151214 and 20160419. A voice result is first
 * offered to a fresh MusicRecognitionState so a new music request can take over. Only if that
 * state declines is the text matched against the player's barge-in command map. Handler messages
 * cover wake-up, back-to-home and resume. Many paths re-queue message 24578 on the shared handler
 * after a delay, always removing any pending copy first.
 */
package zte.com.cn.driver.mode.processer.music.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.MediaStateManager.MediaState;
import zte.com.cn.driver.mode.controller.MusicFloatManager;
import zte.com.cn.driver.mode.controller.ScreenController;
import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.engine.asr.BaseAsrEngine;
import zte.com.cn.driver.mode.media.daldatec.MusicActivity;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ToastUtil;

public class MusicBargeInState extends BaseProcessor implements MessageDispatcher{
    /**
     * Package-private so HeadsetUnplugReceiver can read the play state and pause through it.
     */
    final MusicPlayerManager musicStateController = MusicPlayerManager.getInstance();

    private final BroadcastReceiver headsetReceiver;
    private final MusicFloatManager musicController;


    public MusicBargeInState(Handler handler, Context context,
            ProcessorHolder listener) {
        super(handler, context, listener);
        headsetReceiver = new HeadsetUnplugReceiver(this);
        musicController = MusicFloatManager.getInstance();
        // Registration happens once per instance, so each new MusicBargeInState has its own
        // receiver that must be unregistered when leaving.
        context.registerReceiver(headsetReceiver,
                new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder engineResult2) {
        // This assumes at least one command with at least one result; an empty list throws
        // IndexOutOfBoundsException.
        List<RecognitionResult> engineResult = engineResult2.commands;
        String text1 = engineResult.get(0).results.get(0);

        // The throwaway state is used only to test the result. If it accepts, its own handling may
        // call setListener and replace this state.
        MusicRecognitionState nextState = new MusicRecognitionState(
                handler, context, processorHolder);
        boolean handled = false;
        if (nextState.handleServiceMessage(engineResult2)) {
            DMLog.logDebug("handleAsrResult: process use idle state");
            handled = true;
        } else {
            // This is the fallback to barge-in commands. A match also resumes music paused for a
            // wake-up and shows the control float view.
            if(handleText(text1)){
                resumeIfNeeded();
                musicController.showMusicControlFloatView(handler);
                handled = true;
            }
        }
        return handled ;
    }

    @Override
    public boolean handleText(String text) {
        boolean handled = false;
        DMLog.logDebug("MusicBargeIn :" + text);
        ScreenController.getInstance().resetScreenOn(true);
        ToastUtil.showDebugToast("MusicBargeIn:" + text);
        // The lookup is keyed by the exact recognized text. A null result means the text is no
        // barge-in command, and handled stays false.
        Runnable command = musicStateController.getBargeinCommands()
                .get(text);

        if (command != null) {
            handled = true ;
        }

        // The wake-up check runs before the command branch, so a wake-up word wins even if the map
        // also holds it. The method still returns true only when the text was in the map.
        if (CommandMatcher.isWakeUpCommand(context,text)) {
            DMLog.logDebug("remove float view in music playing state");
            musicController.removeFloatView();
            processWakeupBargeIn();
        } else if (handled) {
                    // Quit is compared by equals against the player's cmdQuit. It is not run here,
                    // because exitMusicBargeIn runs it as part of the full exit sequence.
                    if (command.equals(musicStateController.cmdQuit)) {
                        exitMusicBargeIn();
                    } else {
                        command.run();
                        // After any other command, barge-in listening is queued again after 500 ms
                        // and the play button refresh is scheduled.
                        handler.removeMessages(24578);
                        handler.sendEmptyMessageDelayed(24578, 500L);
                        ScreenController.getInstance().startScreenOnTimer();
                        DMLog.logDebug("ZY:sendEmptyMessageDelayed EVENT_START_MUSICBARGIN");
                        musicController.scheduleRefreshPlayButton(handler);
                    }
        }
        return handled;
    }

    @Override
    public boolean handleResultMessage(Message msg) {

        // The default is true, so ids handled in this switch count as consumed unless a case sets
        // false.
        boolean handled = true ;
        DMLog.logDebug("music playing handle msg id=" + msg.what);
        switch (msg.what) {
        case 38933:
            // Only arg1 equal to 9 starts playback; any other arg1 is reported as unhandled.
            handled = msg.arg1 == 9 ;
            if(handled)
                startPlayingMusic();
            break ;

        case 20151201:
            handleStartWakeup();
            break ;

        case 20151208:
            handled = handleBackToHome();
            break;

        case 20151128:
            unregisterHeadsetReceiver();
            // This is reported as unhandled. MusicProcessor still releases the player for 20151128
            // after this returns.
            handled = false ;
            break ;

        case 20151214:
        case 20160419:
            // Both ids stop the player and drop the receiver before switching back to a fresh
            // recognition state.
            unregisterHeadsetReceiver();
            MusicRecognitionState nextState = new MusicRecognitionState(
                    handler, context, processorHolder);
            processorHolder.setListener(nextState);
            handled = false ;
            break ;

        default:
            handled = handleOtherMessage(msg);
            break ;
        }
        return handled ;
    }

    /**
     * The ids 20151202, 20151207 and 20151209 resume from a wake-up pause. Any other id is left
     * unhandled.
     */
    private boolean handleOtherMessage(Message msg){
        boolean handled = true ;
        switch (msg.what) {
            case 20151202:
            case 20151207:
            case 20151209:
                resumeFromPause();
                break ;
           default:
               handled = false ;
               break;
        }
        return handled;
    }

    /**
     * The steps run in a fixed order: remove the float view, reset the recorder, run the player's
     * quit command, unregister the receiver and set the play state to IDLE. Then the recognition
     * state is installed and cancel broadcasts are sent. Message 4128 goes out last, after 500 ms.
     */
    private void exitMusicBargeIn() {
        musicController.removeFloatView();
    	if(EngineRegistry.hasAsrEngine())
        	EngineRegistry.getAsrEngine().resetRecorder();
        musicStateController.cmdQuit.run();

        // 1.释放耳机状态广播
        context.unregisterReceiver(headsetReceiver);

        // 2.重置musicstatecontroller内部状态
        musicStateController
                .updatePlayState(MediaState.IDLE_STATE);
        // 3.为下次唤醒做准备
        MusicRecognitionState nextState = new MusicRecognitionState(
                handler, context, processorHolder);
        processorHolder.setListener(nextState);

        // 4.Music退出IDLE界面的状态的一些操作。
        DMApplication.setBackHome(false);
        context.sendBroadcast(new Intent(
                "talletia.com.cn.driverMode.Media.Cancelled"));
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.daldatec.Cancelled"));
        DMLog.logDebug("send DMEvent.EVENT_DELAYED_WAKEUP");
        Message message = handler.obtainMessage(4128);
        handler.sendMessageDelayed(message, 500L);

    }

    /**
     * Handles a wake-up word spoken over music. The UI is cancelled, playing music is paused as
     * RESUME_PAUSE_STATE so isResumePauseState can restart it later, and command listening over
     * the music stops.
     */
    private void processWakeupBargeIn() {
        context.sendBroadcast(new Intent(
                "talletia.com.cn.driverMode.Media.Cancelled"));

        if (musicStateController
                .getPlayState() == MediaState.PLAYING_STATE) {
            musicStateController
                    .pauseMusic(MediaState.RESUME_PAUSE_STATE);
        }

        BaseAsrEngine asrEngine = EngineRegistry.getAsrEngine();
        if (asrEngine != null && asrEngine.isInMusicBargeIn()) {
            DMLog.logDebug(
                    "processWakeupBargeIn stop musicBargeIn cancelRecognition");
            asrEngine.cancelRecognition();
        }
        // The music screen cancel broadcast and the back-home flag reset apply only while the
        // music screen is open.
        if (musicStateController.isMusicScreenOpen()) {
            DMApplication.setBackHome(false);
            context.sendBroadcast(new Intent(
                    "talletia.com.cn.driverMode.daldatec.Cancelled"));
        }
    }

    private void unregisterHeadsetReceiver() {
                // The player is stopped before the receiver is dropped, so an unplug arriving in
                // between still finds the state consistent.
                musicStateController.stop();
                context.unregisterReceiver(headsetReceiver);
    }

    private void handleStartWakeup() {
        DMLog.logDebug("music handleStartWakeup");
        PoiSearchManager.getInstance().sendCloseNaviTipsBroadcast(context);

        // Barge-in is scheduled first, then wake-up-paused music is resumed and the float view
        // shown.
        tryStartBargeIn();

        resumeIfNeeded();
        musicController.showMusicControlFloatView(handler);
    }

    /**
     * With the music screen open, barge-in is resumed and true is returned. If the screen is
     * closed but the state is UI_PAUSE_STATE, music is replayed and the result of tryStartBargeIn
     * is returned. In every case the float view is removed.
     */
    private boolean handleBackToHome(){
        boolean handleByMusic = false;
        if (musicStateController.isMusicScreenOpen()) {
            resumeBargeIn();
            handleByMusic = true;
        } else if (isUiPaused()) {
            handleByMusic = tryStartBargeIn();
            musicStateController.rePlay();
        }

        DMLog.logDebug("handleBackToHome handleByMusic:" + handleByMusic);

        musicController.removeFloatView();
        return handleByMusic ;
    }

    private boolean isUiPaused(){
        return (musicStateController.getPlayState() == MediaState.UI_PAUSE_STATE);
    }

    private void startPlayingMusic() {
            DMLog.logInfo("playMusic ...:");
            tryStartBargeIn();
            resumeIfNeeded();
            // The music activity is opened only when not navigating, so the navigation screen
            // stays in front.
            if (!NaviModule.getInstance(context).isNavigating()) {
                Intent intent = new Intent(context, MusicActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
    }

    /**
     * Always returns true. Music is replayed only for a RESUME_PAUSE_STATE with no SMS coming in.
     */
    private boolean resumeFromPause(){
        DMLog.logDebug("music state = " + musicStateController.getPlayState());
        tryStartBargeIn();
        if (isResumePauseState()) {
                musicStateController.rePlay();
                musicController.showMusicControlFloatView(handler);
        }
        return true ;
    }

    private boolean tryStartBargeIn() {
        boolean hasAction = false;
        // Nothing is scheduled when the engine is already in music barge-in or an SMS is coming in;
        // returns true only when barge-in was scheduled.
        if (EngineRegistry.getAsrEngine().isInMusicBargeIn() || SmsModule.getInstance().isSmsIncoming()) {
                hasAction = false;
        } else {
                hasAction = true;

                // A pending 4130 is dropped and any running recognition cancelled, so the new
                // 24578 after 200 ms starts clean.
                handler.removeMessages(4130);

                if (EngineRegistry.getAsrEngine().isRecognizing()) {
                    EngineRegistry.getAsrEngine().cancelRecognition();
                }

                handler.removeMessages(24578);
                handler.sendEmptyMessageDelayed(24578, 200L);
                DMLog.logDebug("ZY:sendEmptyMessageDelayed EVENT_START_MUSICBARGIN");
        }
        return hasAction;
    }

    private void resumeIfNeeded() {
        boolean isNavi = NaviModule.getInstance(context).isNavigating();
        // Example: RESUME_PAUSE_STATE with no incoming SMS resumes. UI_PAUSE_STATE resumes only
        // while navigating. PLAYING_STATE never triggers a replay here.
        boolean needResume = isResumePauseState() || (isNavi && isUiPaused()) ;
        if (needResume){
            musicStateController.rePlay();
        }
    }

    private boolean isResumePauseState() {
        // An incoming SMS blocks the resume even in RESUME_PAUSE_STATE.
        boolean flag = (musicStateController.getPlayState() == MediaState.RESUME_PAUSE_STATE)
                && SmsModule.getInstance().isSmsIncoming() == false;
        DMLog.logDebug("isResumePauseState = " + flag);
        return flag;
    }

    private void resumeBargeIn() {
        DMLog.logDebug("resumeBargeIn");
        ScreenController.getInstance().resetScreenOn(true);

        boolean notInBargeIn = !EngineRegistry.getAsrEngine().isInMusicBargeIn();
        MediaState state = musicStateController
                .getPlayState();

        DMLog.logDebug("notInMusicBargain:"
                        + notInBargeIn);
        DMLog.logDebug("music state = " + state);

        // Barge-in is re-queued after 1500 ms only when the engine is not already in music
        // barge-in and music is playing or paused by the user.
        if (notInBargeIn
                && (state == MediaState.PLAYING_STATE
                        || state == MediaState.USER_PAUSE_STATE)) {
            handler.removeMessages(24578);
            handler.sendEmptyMessageDelayed(24578, 1500L);
            DMLog.logDebug("ZY:sendEmptyMessageDelayed EVENT_START_MUSICBARGIN");
        }
    }
}
