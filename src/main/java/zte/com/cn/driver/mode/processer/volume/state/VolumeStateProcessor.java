/*
 * Turns a recognised voice command into a change of music-stream volume. handleServiceMessage
 * reads the result ID of the first command and picks one of four actions: a step down or up of a
 * quarter of the range through adjustMusicVolume, or the maximum or minimum through
 * VolumeController. Text and result messages are never handled here.
 */
package zte.com.cn.driver.mode.processer.volume.state;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.VolumeController;

public class VolumeStateProcessor extends BaseProcessor implements MessageDispatcher {

    public VolumeStateProcessor(Handler handler, Context context, ProcessorHolder holder) {
        super(handler, context, holder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder result) {
        // Assumes commands holds at least one entry; get(0) on an empty list throws.
        String resultID = result.commands.get(0).getResultId();
        DMLog.logDebug("VolumeState handleAsrResult resultId: " + resultID);
        boolean ret = true;
        if ("136".equals(resultID)) {
            adjustMusicVolume(0);
        } else if ("137".equals(resultID)) {
            adjustMusicVolume(1);
        } else if ("138".equals(resultID)) {
            VolumeController.getInstance().setMaxVolume();
        } else if ("135".equals(resultID)) {
            VolumeController.getInstance().setMinVolume();
        } else {
            ret = false;
        }
        // Only a matched ID sends the wake-up message; an unknown ID returns false with nothing
        // sent and the volume untouched.
        if (ret) {
            sendWakeupMsg("");
        }
        return ret;
    }

    @Override
    public boolean handleText(String text) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message message) {
        return false;
    }

    /**
     * flag 1 raises the volume and any other value lowers it. The step is maxVolume / 4 in integer
     * division: with a maximum of 15 the step is 3, so 14 up gives 17, clamped to 15, and 2 down
     * gives -1, clamped to 0. A maximum below 4 gives a step of 0, so the level does not change.
     */
    private void adjustMusicVolume(int flag) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        DMLog.logDebug("adjustMaxMusicVolume: maxVolume:" + maxVolume + ", currentVolume:" + currentVolume);
        int volume = maxVolume;
        int delta = maxVolume / 4;
        if (1 == flag) {
            volume = currentVolume + delta;
            if (volume > maxVolume) {
                volume = maxVolume;
            }
        } else {
            volume = currentVolume - delta;
            if (volume < 0) {
                volume = 0;
            }
        }
        // FLAG_SHOW_UI has the system show its volume panel with the new level.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
    }

}
