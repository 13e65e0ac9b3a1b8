/*
 * Listener while the radio is active. Voice results, barge-in words and result messages either run
 * a playback task, reopen the radio screen, resume playback or quit, with RadioManager's play
 * state choosing the branch. A wake-up word pauses a playing radio into RESUME_PAUSE_STATE so
 * resumeRadioIfNeeded can replay it on a later result message. Pending handler messages are
 * removed before 24578 is re-posted. quitRadio ends the keep-alive loop, stops playback and
 * installs a FavoriteRadioProcessor, returning the holder to the idle flow.
 */
package zte.com.cn.driver.mode.processer.radio.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.controller.CommandMap;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.MediaStateManager.MediaState;
import zte.com.cn.driver.mode.controller.MusicFloatManager;
import zte.com.cn.driver.mode.controller.ScreenController;
import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.audio.FavoriteRadioManager;
import zte.com.cn.driver.mode.controller.audio.LocalRadioController;
import zte.com.cn.driver.mode.controller.audio.RadioBargeInCommandMap;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.engine.asr.BaseAsrEngine;
import zte.com.cn.driver.mode.media.daldatec.RadioActivity;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Processor for processing ui work and voice commands while the radio
 * is playing
 *
 */
public class RadioProcessor
        extends
            BaseProcessor
        implements
            MessageDispatcher {

    /**
     * Run every 10 s by RadioKeepAlive; quitRadio sets it to null, which is what stops the loop.
     */
    Runnable keepAliveTask = new RadioKeepAlive(this);

    public RadioProcessor(Handler handler, Context context,
                          ProcessorHolder holder) {
        super(handler, context, holder);
        RadioManager.getInstance().requestUserData();
        // Asks for the local province list only when no station of that province is loaded yet
        // (count below 1).
        if (LocalRadioController.getInstance().getProvinceCount(
                RadioManager.getInstance().getLocalProvince()) < 1)
            RadioManager.getInstance().requestLocalProvinceRadioList();
        RadioManager.getInstance().clearCurrentMusic();
        // First keep-alive run is 10 s after construction.
        handler.postDelayed(keepAliveTask, 10 * 1000);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder resultHolder) {
        boolean ret = false;
        List<RecognitionResult> commands = resultHolder.commands;
        // Needs at least one command with at least one result; List.get throws on an empty list.
        String word = commands.get(0).results.get(0);
        String resId = commands.get(0).getResultId();
        // Any other result id is treated as a barge-in word and passed to handleText.
        if (resId.equals("139")) {
            jumpToRadioActivity();
            ret = true;
        } else {
            ret = handleText(word);
        }
        return ret;
    }

    @Override
    public boolean handleText(String wakeupWord) {
        DMLog.logDebug("wakeupWord:" + wakeupWord);
        Runnable task = RadioBargeInCommandMap.getInstance().getTask(wakeupWord);
        // The return value is whether the word maps to a barge-in task, even on the wake-up branch
        // where that task is not run.
        boolean handleByMusic = (task != null);
        if (CommandMatcher.isWakeUpCommand(context, wakeupWord)) {
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Media.Cancelled"));
            if (RadioManager.getInstance().isUserPaused()) {
                DMApplication.setBackHome(false);
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.daldatec.Cancelled"));
            }
            MusicFloatManager.getInstance().removeFloatView();
            // Only a playing radio is moved to RESUME_PAUSE_STATE, the state resumeRadioIfNeeded
            // later replays.
            if (RadioManager.getInstance().getPlayState() == MediaState.PLAYING_STATE) {
                RadioManager.getInstance().stopAndSetState(
                        MediaState.RESUME_PAUSE_STATE);
            }
        } else {
            // Words with no task are reported as unhandled.
            if (!handleByMusic)
                return handleByMusic;
            if (task.equals(RadioBargeInCommandMap.QUIT_TASK)) {
                MusicFloatManager.getInstance().removeFloatView();
                // quitRadio runs before the broadcasts and already installs a
                // FavoriteRadioProcessor in the holder.
                quitRadio();
                DMApplication.setBackHome(false);
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Media.Cancelled"));
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.daldatec.Cancelled"));
                DMLog.logDebug("send DMEvent.EVENT_DELAYED_WAKEUP");
                // delayed wakeup
                Message msg = handler
                        .obtainMessage(4128);
                // Message 4128 is posted 500 ms later; scheduleBargeIn removes it if it runs
                // before then.
                handler.sendMessageDelayed(msg,
                        500);
            } else {
                task.run();
                // restart the music barge-in
                handler.removeMessages(24578);
                // Any pending 24578 is dropped so only this 500 ms one remains.
                handler.sendEmptyMessageDelayed(
                        24578,
                        500);
                ScreenController.getInstance().startScreenOnTimer();
                DMLog.logDebug("ZY:sendEmptyMessageDelayed EVENT_START_MUSICBARGIN");
                MusicFloatManager.getInstance().scheduleRefreshPlayButton(
                        handler);
            }
        }
        return handleByMusic;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean ret = false;
        switch (msg.what) {
            case 20151201:
                DMLog.logDebug("radio handleStartWakeup");
                PoiSearchManager.getInstance().sendCloseNaviTipsBroadcast(context);
                resumeRadioIfNeeded();
                ret = true;
                break;
            case 20151202:
            case 20151207:
            case 20151209:
                resumeRadioIfNeeded();
                ret = true;
                break;
            case 20151208: // back to home
                ret = handleBackToHome();
                break;
            // Quitting on these messages still returns false.
            case 20151214:
            case 20151216:
                quitRadio();
                break;
            case 38933:
                // Same trigger as in FavoriteRadioProcessor, but here it reopens the screen
                // instead of starting the radio.
                if (msg.arg1 == 35) {
                    jumpToRadioActivity();
                    ret = true;
                }
                break;
        }
        return ret;
    }

    private void resumeRadioIfNeeded() {
        // Barge-in is rescheduled even when no replay follows.
        scheduleBargeIn();
        MediaState state = RadioManager.getInstance().getPlayState();
        boolean ret = (state == MediaState.RESUME_PAUSE_STATE)
                && !SmsModule.getInstance().isSmsIncoming();
        // && binds tighter than ||, so replay happens for RESUME_PAUSE_STATE with no incoming SMS,
        // or for UI_PAUSE_STATE while navigating; UI_PAUSE_STATE outside navigation does not
        // replay.
        ret = ret || NaviModule.getInstance(context).isNavigating()
                && state == MediaState.UI_PAUSE_STATE;
        if (ret) {
            DMLog.logDebug("rePlay radio");
            RadioManager.getInstance().rePlay();
            MusicFloatManager.getInstance().showMusicControlFloatView(handler);
        }
    }

    private boolean handleBackToHome() {
        boolean handleByMusic = false;
        DMLog.logDebug("isPlaying:" + RadioManager.getInstance().isPlaying());
        MediaState state = RadioManager
                .getInstance().getPlayState();
        DMLog.logDebug("state:" + state);
        // Checked in this order: IDLE_STATE quits and returns false, a user pause re-arms barge-in
        // and returns true, UI_PAUSE_STATE replays and returns true, and any other state, such as
        // playing, returns false.
        if ((state == MediaState.IDLE_STATE)) {
            quitRadio();
        } else if (RadioManager.getInstance().isUserPaused()) {
            resumeBargeIn();
            handleByMusic = true;
        } else if (state == MediaState.UI_PAUSE_STATE) {
            scheduleBargeIn();
            RadioManager.getInstance().rePlay();
            handleByMusic = true;
        }
        DMLog.logDebug("handleBackToHome handleByMusic:" + handleByMusic);
        // The floating controls are removed on every path.
        MusicFloatManager.getInstance().removeFloatView();
        return handleByMusic;
    }

    private boolean scheduleBargeIn() {
        BaseAsrEngine asrEngine = EngineRegistry.getAsrEngine();
        // Barge-in restarts only when the ASR engine is missing or not in music barge-in and no SMS
        // is arriving.
        boolean ret = (asrEngine == null || !asrEngine.isInMusicBargeIn())
                && !SmsModule.getInstance().isSmsIncoming();
        // Returns whether barge-in was rescheduled; when not, no pending message is touched.
        if (ret) {
            handler.removeMessages(4130);
            // If getAsrEngine returned null above, this check is skipped.
            if (asrEngine != null && asrEngine.isRecognizing()) {
                asrEngine.cancelRecognition();
            }
            // Dropping 4128 cancels the delayed message posted after the quit task.
            handler.removeMessages(4128);
            handler.removeMessages(24578);
            // Re-posted 200 ms out, after any earlier 24578 was removed.
            handler.sendEmptyMessageDelayed(24578, 200);
            DMLog.logDebug("ZY:sendEmptyMessageDelayed EVENT_START_MUSICBARGIN");
        }
        return ret;
    }

    private void resumeBargeIn() {
        DMLog.logDebug("resumeBargeIn");
        // The screen is reset before the state check, so it happens even when barge-in is not
        // rescheduled.
        ScreenController.getInstance().resetScreenOn(true);
        BaseAsrEngine asrEngine = EngineRegistry.getAsrEngine();
        boolean notInMusicBargain = asrEngine == null || !asrEngine.isInMusicBargeIn();
        MediaState state = RadioManager.getInstance().getPlayState();
        DMLog.logDebug("notInMusicBargain:" + notInMusicBargain);
        DMLog.logDebug("state = " + state);
        // Example: USER_PAUSE_STATE with the engine outside music barge-in re-posts 24578 after
        // 1500 ms; UI_PAUSE_STATE does nothing here.
        if (notInMusicBargain
                && (state == MediaState.PLAYING_STATE
                || state == MediaState.USER_PAUSE_STATE)) {
            handler.removeMessages(24578);
            handler.sendEmptyMessageDelayed(24578,
                    1500);
            DMLog.logDebug("ZY:sendEmptyMessageDelayed EVENT_START_MUSICBARGIN");
        }
    }

    private void quitRadio() {
        DMLog.logDebug("quitRadio");
        // The callback is removed and the field nulled first, so a keep-alive run already in
        // progress does not post itself again.
        handler.removeCallbacks(keepAliveTask);
        keepAliveTask = null;
        // The music playing at quit is offered to autoAddFavorite before stop.
        RadioManager.getInstance().autoAddFavorite(RadioManager.getInstance().getCurrentMusic());
        RadioManager.getInstance().stop();
        // The holder is handed a fresh FavoriteRadioProcessor before the state is set to
        // IDLE_STATE.
        processorHolder.setListener(new FavoriteRadioProcessor(handler, context, processorHolder));
        RadioManager.getInstance().setPlayState(MediaState.IDLE_STATE);
    }

    private void jumpToRadioActivity() {
        DMLog.logDebug("jumpToRadioActivity");
        FavoriteRadioManager.getInstance().refreshFavorites();
        scheduleBargeIn();
        // While navigating the radio screen is not opened; the floating controls are shown
        // instead.
        if (NaviModule.getInstance(context).isNavigating()) {
            MusicFloatManager.getInstance().showMusicControlFloatView(handler);
        } else {
            Intent intent = new Intent(context, RadioActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // Opening the screen also resumes playback unless the radio is already playing.
        if (MediaState.PLAYING_STATE != MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_RADIO)) {
            RadioManager.getInstance().rePlay();
        }
    }
}
