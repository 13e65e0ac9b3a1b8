/*
 * Starts the audiobook feature from a voice result with id "129" or from a touch message 38933
 * with arg1 26. startAudioBook checks connectivity first. With no network, it either asks to open
 * the network and hands control to AudioBookNoNetworkProcessor, or announces the lack of network
 * when no SIM card is present. On a mobile-data-only connection it speaks a notice and delays the
 * start by 3000 ms. The start runs through AudioBookStartRunnable, which picks the navigation or
 * the normal path; both paths install AudioBookPlayingProcessor as the holder's listener when
 * playback begins.
 */
package zte.com.cn.driver.mode.processer.audiobook.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.MusicFloatManager;
import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.controller.audio.AudioBookHistoryController;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.engine.asr.VoconParamPresets;
import zte.com.cn.driver.mode.engine.tts.TtsManager;
import zte.com.cn.driver.mode.media.daldatec.AudioBookActivity;
import zte.com.cn.driver.mode.media.daldatec.AudioBookCatalogActivity;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.siminfo.SimInfoManagerFactory;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driverMode.R;

public class AudioBookLauncherProcessor extends BaseProcessor implements MessageDispatcher {

    public AudioBookLauncherProcessor(Handler handler, Context context, ProcessorHolder processorHolder) {
        super(handler, context, processorHolder);

        // These calls run on every construction, including each time another flow processor
        // returns control by creating a new launcher.
        RadioManager.getInstance().requestUserData();
        RadioManager.getInstance().clearCurrentMusic();
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder holder) {
        boolean result = false;
        List<RecognitionResult> commands = holder.commands;
        // Expects at least one command holding at least one result; an empty list throws
        // IndexOutOfBoundsException.
        String keyword1 = commands.get(0).results.get(0);
        String resultId = commands.get(0).getResultId();
        DMLog.logDebug("slot1:" + keyword1 + " resultId:" + resultId);
        // Any other result id returns false, so the holder reports the message as not handled.
        if (resultId.equals("129")) {
            result = true;
            UserEventManager.getInstance().onEventWithProperty(EventId.E_PlayAudioBook, EventId.P_Voice_PlayAudioBook);
            startAudioBook();
        }

        return result;
    }

    @Override
    public boolean handleText(String text) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean result = false;

        // touch on the media UI
        if (38933 == msg.what) {
            // Only arg1 26 starts the audiobook; every other value leaves result false.
            switch (msg.arg1) {
                case 26:
                    UserEventManager.getInstance().onEventWithProperty(EventId.E_PlayAudioBook, EventId.P_Touch_PlayAudioBook);
                    result = true;
                    startAudioBook();
                    break;
            }
        }
        return result;
    }

    public void startAudioBook() {
        // The runnable is built up front but runs only on the connected paths, either directly or
        // after the delay.
        Runnable runnable = new AudioBookStartRunnable(this);
        // When the network is missing, the early return skips the start; any listener change has
        // already happened inside the check.
        if (handleNetworkUnavailable()) {
            DMLog.logDebug("noNetworkAction");
            return;
        }

        // Mobile data on with Wi-Fi off gets the spoken warning and delay; any Wi-Fi connection
        // runs the start at once.
        if (NetworkUtil.isMobileDataConnected(context) && !NetworkUtil.isWifiConnected(context)) {
            TtsManager tts = EngineRegistry.getTtsEngine();
            // With no TTS engine there is nothing to announce, so the start is not delayed.
            if (tts == null) {
                runnable.run();
            } else {
                tts.speak(context.getString(R.string.daldatec_audiobook_need_network));
                // Posting to the handler gives the spoken notice 3000 ms before the start runs on
                // the handler's thread.
                handler.postDelayed(runnable, 3000);
            }

        } else {
            runnable.run();
        }

    }

    private boolean handleNetworkUnavailable() {
        // Returns true exactly when no network is available, whichever SIM branch is taken.
        boolean noNetwork = !NetworkUtil.isNetworkAvailable(context);
        if (noNetwork) {
            boolean simAvailable = SimInfoManagerFactory.getInstance().hasSimCardInPhone();
            if (simAvailable) {
                sendRecognizationMsg("open_network_confirmation_screen", context.getString(R.string.daldatec_audiobook_need_network_query));
                // From here on, messages go to the no-network processor, which handles the user's
                // answer to the confirmation prompt.
                processorHolder.setListener(new AudioBookNoNetworkProcessor(handler, context, processorHolder));
            } else {
                sendWakeupMsg(context.getString(R.string.daldatec_audiobook_no_network));
                // Without a SIM there is nothing to offer, so the listener stays this launcher and
                // only the unselected broadcast is sent.
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Media.unselected"));
            }
        }
        return noNetwork;
    }

    final void startAudioBookNormal() {
        DMLog.logDebug("startAudioBookNormal..");
        //launch audiobook activity
        Intent intent = null;
        // A reader with history goes straight to the book screen; otherwise the catalog opens so a
        // book can be chosen.
        if (AudioBookHistoryController.getInstance().hasHistory()) {
            intent = new Intent(context, AudioBookActivity.class);
        } else {
            intent = new Intent(context, AudioBookCatalogActivity.class);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        VoconParamPresets.setWakeupDropLength(20);
        // Removing before sending keeps at most one pending 24578 message, so repeated starts do
        // not queue duplicates.
        handler.removeMessages(24578);
        handler.sendEmptyMessageDelayed(24578, 500);

        sendEvent(20151214);
        // Later commands are then treated as playback controls by the playing processor.
        processorHolder.setListener(new AudioBookPlayingProcessor(handler, context, processorHolder));
    }

    final void startAudioBookInNavi() {
        DMLog.logDebug("startFavoriteRadioInNavi..");
        // History is loaded only when no books are known, and the count is checked again
        // afterwards; if it is still zero, the user hears the no-history message and the launcher
        // stays the listener.
        if (AudioBookHistoryController.getInstance().getBookCount() < 1) {
            AudioBookHistoryController.getInstance().loadHistory();
        }

        if (AudioBookHistoryController.getInstance().getBookCount() >= 1) {
            // In navigation the first history entry, index 0, is always the one played, with no
            // screen opened.
            AudioBookHistoryController.getInstance().setCurrentIndex(0);

            AudioBookHistoryController.getInstance().playCurrentBook();
            VoconParamPresets.setWakeupDropLength(20);
            handler.removeMessages(24578);
            handler.sendEmptyMessageDelayed(24578, 500);

            sendEvent(20151214);
            processorHolder.setListener(new AudioBookPlayingProcessor(handler, context, processorHolder));
            // Because no activity is opened in navigation, the floating control view is the only
            // on-screen control.
            MusicFloatManager.getInstance().showMusicControlFloatView(handler);
        } else {
            sendWakeupMsg(context.getString(R.string.book_msg_no_history));
            UserEventManager.getInstance().onEvent(EventId.E_NAVI_PlayBook_NoHistory);
        }
    }

}
