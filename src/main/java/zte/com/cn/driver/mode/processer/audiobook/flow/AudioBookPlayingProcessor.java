/*
 * Handles commands while an audiobook session is active. Voice id "129" or touch 38933/26 restarts
 * playback: it shows the screen or the float view depending on navigation, and replays unless
 * already playing. Other recognised text goes through handleText, which pauses on wakeup commands
 * or runs barge-in tasks from BargeInCommandMap. Handler messages for back-to-home, quit and
 * several playback events decide whether to resume, re-arm barge-in listening through message
 * 24578, or quit. Quitting stops the player, marks it idle and restores an
 * AudioBookLauncherProcessor as the holder's listener.
 */
package zte.com.cn.driver.mode.processer.audiobook.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.controller.CommandMap;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.MediaStateManager.MediaState;
import zte.com.cn.driver.mode.controller.MusicFloatManager;
import zte.com.cn.driver.mode.controller.ScreenController;
import zte.com.cn.driver.mode.controller.audio.AudioBookHistoryController;
import zte.com.cn.driver.mode.controller.audio.AudioBookPlayer;
import zte.com.cn.driver.mode.controller.audio.BargeInCommandMap;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.media.daldatec.AudioBookActivity;
import zte.com.cn.driver.mode.media.daldatec.AudioBookCatalogActivity;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.utils.DMLog;

public class AudioBookPlayingProcessor extends BaseProcessor implements MessageDispatcher {

    public AudioBookPlayingProcessor(Handler handler, Context context,
                                     ProcessorHolder processorHolder) {
        super(handler, context, processorHolder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder holder) {
        boolean result = false;
        List<RecognitionResult> commands = holder.commands;
        // Like the launcher, this expects a non-empty command and result list.
        String keyword1 = commands.get(0).results.get(0);
        String resultId = commands.get(0).getResultId();
        DMLog.logDebug("slot1:" + keyword1 + " resultId:" + resultId);

        if (resultId.equals("129")) {
            this.restartPlayback();
            result = true;
        } else if (handleText(keyword1)) {
            this.resumePlaybackIfNeeded();
            result = true;
        }

        return result;
    }

    private void restartPlayback() {

        // Barge-in is re-armed before the screen or float view appears; the return value is
        // ignored.
        this.startMusicBargainIfIdle();
        if (NaviModule.getInstance(context).isNavigating()) {
            MusicFloatManager.getInstance().showMusicControlFloatView(handler);
        } else {
            openAudioBookScreen();
        }

        MediaState mediaState = MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_AUDIO_BOOK);
        // For example, USER_PAUSE_STATE or IDLE_STATE triggers rePlay, while PLAYING_STATE leaves
        // the player alone.
        if (mediaState != MediaState.PLAYING_STATE) {
            AudioBookPlayer.getInstance().rePlay();
        }
    }

    private void openAudioBookScreen() {
        Intent intent = null;
        if (AudioBookHistoryController.getInstance().hasHistory()) {
            intent = new Intent(context, AudioBookActivity.class);
        } else {
            intent = new Intent(context, AudioBookCatalogActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // Unlike startAudioBookNormal, reopening the screen does not touch the wakeup drop length;
        // it only reschedules 24578 after 500 ms.
        handler.removeMessages(24578);
        handler.sendEmptyMessageDelayed(24578, 500);
    }

    @Override
    public boolean handleText(String text) {
        DMLog.logDebug("wakeupWord:" + text);
        boolean result = false;

        Runnable runnable = BargeInCommandMap.getInstance().getTask(text);
        // The return value depends only on a task existing, so a wakeup command with no mapped
        // task still returns false after its side effects run.
        result = runnable != null;

        // The wakeup check comes first, so matching text never runs its barge-in task, even if one
        // exists.
        if (CommandMatcher.isWakeUpCommand(context, text)) {
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Media.Cancelled"));
            if (AudioBookPlayer.getInstance().isInBookActivity()) {
                DMApplication.setBackHome(false);
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.daldatec.Cancelled"));
            }
            MusicFloatManager.getInstance().removeFloatView();
            MediaState mediaState = MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_AUDIO_BOOK);
            // Only a playing book moves to RESUME_PAUSE_STATE, which is the state
            // resumePlaybackIfNeeded later resumes from when no SMS is incoming.
            if (mediaState == MediaState.PLAYING_STATE) {
                AudioBookPlayer.getInstance().setPlayState(MediaState.RESUME_PAUSE_STATE);
            }

        } else if (result) {
            // The quit task is identified by equality and is not run; the quit sequence below
            // replaces it.
            if (runnable.equals(BargeInCommandMap.QUIT_TASK)) {
                MusicFloatManager.getInstance().removeFloatView();
                quitAudioBook();
                DMApplication.setBackHome(false);
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Media.Cancelled"));
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.daldatec.Cancelled"));
                DMLog.logDebug("send DMEvent.EVENT_DELAYED_WAKEUP");
                // Message 4128 follows 500 ms after quitting; startMusicBargainIfIdle removes
                // pending 4128 messages, so a restart inside that window cancels it.
                Message delayedWakeupMsg = handler.obtainMessage(4128);
                handler.sendMessageDelayed(delayedWakeupMsg, 500);
            } else {
                // Every other task runs directly, then barge-in listening, the screen-on timer and
                // the play button refresh are all rescheduled.
                runnable.run();
                handler.removeMessages(24578);
                handler.sendEmptyMessageDelayed(24578, 500);
                ScreenController.getInstance().startScreenOnTimer();
                MusicFloatManager.getInstance().scheduleRefreshPlayButton(handler);
                DMLog.logDebug("ZY:sendEmptyMessageDelayed EVENT_START_MUSICBARGIN");
            }
        }
        return result;
    }

    @Override
    public boolean handleResultMessage(Message msg) {

        boolean result = false;
        DMLog.logDebug("book state handleMessage:" + msg.what);
        // 38933 with any arg1 other than 26 returns false, and the two quit codes also return
        // false even though they quit.
        switch (msg.what) {
            case 38933:
                if (msg.arg1 == 26) {
                    this.restartPlayback();
                    result = true;
                }
                break;
            case 20151208:
                result = handleBackToHomeEvent();
                break;
            case 20151216:
            case 20160419:
                quitAudioBook();
                break;
            default:
                result = handlePlaybackMessage(msg);
                break;
        }

        return result;
    }

    private boolean handlePlaybackMessage(Message msg) {
        // The four playback events report handled; any other code is decided by the base class
        // back-to-home handling.
        boolean result = true;

        switch (msg.what) {
            case 20151201:
            case 20151202:
            case 20151207:
            case 20151209: {
                // These events close navigation tips and re-arm barge-in before any resume.
                PoiSearchManager.getInstance().sendCloseNaviTipsBroadcast(context);
                this.startMusicBargainIfIdle();
                this.resumePlaybackIfNeeded();
                break;
            }
            default: {
                result = super.handleBackToHome(msg);
                break;
            }

        }
        return result;
    }

    private void resumePlaybackIfNeeded() {
        MediaState mediaState = MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_AUDIO_BOOK);
        // For example, while navigating, UI_PAUSE_STATE resumes; RESUME_PAUSE_STATE resumes in or
        // out of navigation, but only while no SMS is incoming.
        boolean isNeedResumeInNavigation = NaviModule.getInstance(context).isNavigating() && mediaState == MediaState.UI_PAUSE_STATE;
        boolean isNeedResumeNormal = mediaState == MediaState.RESUME_PAUSE_STATE &&
                !SmsModule.getInstance().isSmsIncoming();

        DMLog.logDebug("isNeedResumeInNavigation:" + isNeedResumeInNavigation + ",isNeedResumeNormal:" + isNeedResumeNormal);

        if (isNeedResumeNormal || isNeedResumeInNavigation) {
            AudioBookPlayer.getInstance().rePlay();
            DMLog.logDebug("rePlay book");
            MusicFloatManager.getInstance().showMusicControlFloatView(handler);
        }
    }

    private boolean startMusicBargainIfIdle() {
        // Returns false without changes when the ASR engine is already in music barge-in or an SMS
        // is incoming.
        boolean notInMusicBargain = !EngineRegistry.getAsrEngine().isInMusicBargeIn() && !SmsModule.getInstance().isSmsIncoming();
        if (notInMusicBargain) {
            // Pending 4130 and 4128 messages are dropped and ASR is stopped before 24578 is
            // queued, here with a shorter 200 ms delay.
            handler.removeMessages(4130);
            EngineRegistry.getAsrEngine().stopAsr();
            DMLog.logDebug("ZY:sendEmptyMessageDelayed EVENT_START_MUSICBARGIN");
            handler.removeMessages(4128);
            handler.removeMessages(24578);
            handler.sendEmptyMessageDelayed(24578, 200);

        }
        return notInMusicBargain;
    }

    private boolean handleBackToHomeEvent() {
        boolean handleByMusic = false;

        MediaState mediaState = MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_AUDIO_BOOK);
        DMLog.logDebug("state:" + mediaState);

        // Checks run in order: idle quits and reports unhandled, the book screen re-arms barge-in,
        // and UI pause replays; any other state is left unhandled. The float view is removed in
        // every case.
        if (mediaState == MediaState.IDLE_STATE) {
            quitAudioBook();
        } else if (AudioBookPlayer.getInstance().isInBookActivity()) {
            handleByMusic = true;
            resumeBargeIn();
        } else if (mediaState == MediaState.UI_PAUSE_STATE) {
            handleByMusic = true;
            this.startMusicBargainIfIdle();
            AudioBookPlayer.getInstance().rePlay();
        }

        DMLog.logDebug("handleBackToHome handleByMusic:" + handleByMusic);
        MusicFloatManager.getInstance().removeFloatView();
        return handleByMusic;
    }

    private void resumeBargeIn() {
        DMLog.logDebug("resumeBargeIn");
        ScreenController.getInstance().resetScreenOn(true);
        MediaState mediaState = MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_AUDIO_BOOK);
        boolean notInMusicBargain = !EngineRegistry.getAsrEngine().isInMusicBargeIn();

        DMLog.logDebug("state = " + mediaState);
        DMLog.logDebug("notInMusicBargain:" + notInMusicBargain);
        // Barge-in is re-armed only for a playing or user-paused book, and with a longer 1500 ms
        // delay than the other paths.
        if ((mediaState == MediaState.PLAYING_STATE || mediaState == MediaState.USER_PAUSE_STATE) && notInMusicBargain) {
            handler.removeMessages(24578);
            handler.sendEmptyMessageDelayed(24578, 1500);
            DMLog.logDebug("ZY:sendEmptyMessageDelayed EVENT_START_MUSICBARGIN");
        }
    }

    private void quitAudioBook() {
        DMLog.logDebug("quitAudioBook");
        // The player is stopped and marked idle before the listener goes back to the launcher, so
        // a new session starts from IDLE_STATE.
        AudioBookPlayer.getInstance().stop();
        AudioBookPlayer.getInstance().updatePlayState(MediaState.IDLE_STATE);
        onBackToHomeHook();
    }

    @Override
    protected void onBackToHomeHook() {
        processorHolder.setListener(new AudioBookLauncherProcessor(handler, context, processorHolder));
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.daldatec.Cancelled"));
    }
}
