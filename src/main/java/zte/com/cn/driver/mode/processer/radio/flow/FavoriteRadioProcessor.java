/*
 * Idle-state radio processor: a voice result with id "139", or result message 38933 with arg1 35,
 * logs how the start was asked for and then starts the favorite radio. The start checks the
 * network first. With no network it hands over to NoNetworkProcessor or announces the failure. On
 * mobile data it speaks a warning and waits 3 s, and otherwise it starts at once. NetworkCheckTask
 * then opens RadioActivity or, while navigating, plays the first favorite, installing a
 * RadioProcessor as the holder's listener.
 */
package zte.com.cn.driver.mode.processer.radio.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.controller.MusicFloatManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.controller.audio.FavoriteRadioManager;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.engine.tts.TtsManager;
import zte.com.cn.driver.mode.media.daldatec.RadioActivity;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.siminfo.SimInfoManagerFactory;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driverMode.R;

/**
 * Processor for processing ui work, voice commands for Favorite radio
 * process logic
 *
 */
public class FavoriteRadioProcessor
        extends
            BaseProcessor
        implements
            MessageDispatcher {

    public FavoriteRadioProcessor(Handler handler, Context context,
                           ProcessorHolder holder) {
        super(handler, context, holder);
        // Each construction asks again for user data and clears the current music, including the
        // reinstalls from NoNetworkProcessor and RadioProcessor.
        RadioManager.getInstance().requestUserData();
        RadioManager.getInstance().clearCurrentMusic();
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder resultHolder) {
        boolean ret = false;
            List<RecognitionResult> commands = resultHolder.commands;
            // Needs at least one command with at least one result; List.get throws
            // IndexOutOfBoundsException on an empty list.
            String slot1 = commands.get(0).results.get(0);
            String resultId = commands.get(0).getResultId();
            DMLog.logDebug("slot1:" + slot1 + " resultId:" + resultId);
            if (resultId.equals("139")) {
                UserEventManager.getInstance().onEventWithProperty(EventId.E_PlayRadio,
                        EventId.P_Voice_PlayRadio);
                startFavoriteRadio();
                ret = true;
            }
        return ret;
    }

    @Override
    public boolean handleText(String wakeupWord) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean ret = false;
        switch (msg.what) {
            case 38933:
                // Only arg1 35 counts; other arg1 values for 38933 are reported as unhandled.
                if (msg.arg1 == 35) {
                    UserEventManager.getInstance().onEventWithProperty(EventId.E_PlayRadio,
                            EventId.P_Touch_PlayRadio);
                    startFavoriteRadio();
                    ret = true;
                }
                break;
        }
        return ret;
    }

    public void startFavoriteRadio() {
        Runnable noNetworkAction = new NetworkCheckTask(this);
        // checkNetwork returns true when there is no network and has already reacted, so nothing
        // more is done on that branch.
        if (checkNetwork()) {
            DMLog.logDebug("noNetworkAction");
        } else if (NetworkUtil.isWifiConnected(context)
                || !NetworkUtil.isMobileDataConnected(context)) {
            // Reached when Wi-Fi is connected or mobile data is not; only mobile data without
            // Wi-Fi reaches the spoken warning below.
            noNetworkAction.run();
        } else {
            TtsManager ttsManager = EngineRegistry.getTtsEngine();
            if (ttsManager == null) {
                noNetworkAction.run();
            } else {
                ttsManager.speak(context
                        .getString(R.string.daldatec_broadcast_need_network));
                // The 3000 ms delay lets the warning play before the start; without a TTS engine
                // the warning is skipped and the start is immediate.
                handler.postDelayed(noNetworkAction, 3000);
            }
        }
    }

    private boolean checkNetwork() {
        boolean noNetwork = !NetworkUtil.isNetworkAvailable(context);
        if (noNetwork) {
            // With a SIM present the user is asked to open the network and NoNetworkProcessor
            // takes over; without one the failure is announced and the unselected broadcast is
            // sent.
            if (SimInfoManagerFactory.getInstance().hasSimCardInPhone()) {
                sendRecognizationMsg("open_network_confirmation_screen",
                        context.getString(R.string.daldatec_broadcast_need_network_query));
                processorHolder.setListener(new NoNetworkProcessor(handler, context, processorHolder));
            } else {
                sendWakeupMsg(context.getString(R.string.daldatec_broadcast_no_network));
                context.sendBroadcast(new Intent(
                        "talletia.com.cn.driverMode.Media.unselected"));
            }
        }
        return noNetwork;
    }

    final void startFavoriteRadioNormal() {
        DMLog.logDebug("startFavoriteRadioNormal..");
        Intent intent = new Intent(context, RadioActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-Activity context.
        context.startActivity(intent);
        // restart the music barge-in
        handler.removeMessages(24578);
        // Removing first keeps a single pending 24578 message, re-posted 500 ms out.
        handler.sendEmptyMessageDelayed(24578, 500);
        sendEvent(20160419);
        // From here the holder gets a RadioProcessor, whose constructor starts the 10 s
        // keep-alive.
        processorHolder.setListener(new RadioProcessor(handler, context, processorHolder));
    }

    final void startFavoriteRadioInNavi() {
        DMLog.logDebug("startFavoriteRadioInNavi..");
        // Example: with 3 saved channels the one at index 0 plays and floating controls appear;
        // with 0 the user is told there is no favorite and user data is requested again.
        if (FavoriteRadioManager.getInstance().getChannelCount() > 0) {
            handler.removeMessages(24578);
            handler.sendEmptyMessageDelayed(24578, 500);
            sendEvent(20160419);
            processorHolder.setListener(new RadioProcessor(handler, context, processorHolder));
            FavoriteRadioManager.getInstance().playFavoriteAt(0);
            MusicFloatManager.getInstance().showMusicControlFloatView(handler);
        } else {
            RadioManager.getInstance().requestUserData();
            sendWakeupMsg(context.getString(R.string.radio_msg_no_favorite));
            UserEventManager.getInstance().onEvent(EventId.E_NAVI_PlayRadio_NoFavorite);
        }
    }
}
