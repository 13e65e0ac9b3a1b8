/*
 * Entry state for media, which opens the media activity when the recognized result id is "134" or
 * when message 38933 arrives with arg1 equal to 25. When nothing is playing, it speaks a prompt
 * that depends on whether audiobooks are available and then hands the holder to
 * MediaCancelProcessor to take the reply. When something is already playing, it posts message
 * 24578 after 500 ms instead. Hot words are requested in both cases.
 */
package zte.com.cn.driver.mode.processer.media.state;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.audio.AudioBookController;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.engine.asr.VoconParamPresets;
import zte.com.cn.driver.mode.media.daldatec.DaldatecMediaActivity;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.audiobook.AudioBookRootProcessor;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * The entry of daldatec media.
 */
public class MediaPlaybackProcessor extends BaseProcessor implements MessageDispatcher {
    public MediaPlaybackProcessor(Handler handler, Context context, ProcessorHolder processorHolder) {
        super(handler, context,processorHolder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder engineResult) {
            List<RecognitionResult> commands = engineResult.commands;
            // Only the first command's result id is checked, so a list with no commands throws
            // here.
            String id = commands.get(0).getResultId();
            DMLog.logDebug("resultId = " + id);
            if (id.equals("134")) {
                startMediaPlayback();
                return true;
            }
        return false;
    }

    @Override
    public boolean handleText(String text) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        switch (msg.what) {
            case 38933:
                int value = msg.arg1;
                // Other arg1 values fall through to false, which leaves the message for other
                // dispatchers.
                if (value == 25) {
                    startMediaPlayback();
                    return true;
                }
                break;
        }
        return false;
    }
    private void startMediaPlayback() {
        Intent intent = new Intent(context, DaldatecMediaActivity.class);
        // NEW_TASK is needed because the context may not be an Activity, and starting an activity
        // from a non-Activity context requires this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        VoconParamPresets.setWakeupDropLength(20);
        // The audiobook check only chooses the prompt text; both prompts use the same
        // entertainment_screen grammar.
        if(!MediaStateManager.getInstance().isAnyPlaying()) {
            if(AudioBookRootProcessor.isAvailable()) {
                sendRecognizationMsg("entertainment_screen", context.getString(R.string.tts_media_tts));
            }else{
                sendRecognizationMsg("entertainment_screen", context.getString(R.string.tts_media_music_and_broadcast_tts));
            }
            // The state switches only on this branch, so when media is already playing the holder
            // stays in this playback state.
            processorHolder.setListener(new MediaCancelProcessor(handler, context,processorHolder));
        } else {
            handler.sendEmptyMessageDelayed(24578, 500);
            DMLog.logDebug("ZY:sendEmptyMessageDelayed EVENT_START_MUSICBARGIN");
        }
        // This runs after either branch, so hot words are requested each time the media screen
        // opens.
        AudioBookController.getInstance().requestSearchHotWords();
    }
}
