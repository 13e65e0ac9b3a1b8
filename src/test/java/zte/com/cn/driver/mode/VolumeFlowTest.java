package zte.com.cn.driver.mode;

import android.media.AudioManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** "Volume up" raises the media volume a quarter of its range, and the app goes back to waiting for the wake word. */
public class VolumeFlowTest extends StartedProgram {

    @Test
    public void volumeUp() throws Exception {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // This is read before the command and capped at the maximum: with max 15, volume 14 gives
        // 15 and volume 8 gives 11.
        int expected = Math.min(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC) + max / 4);
        host.feed("{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"137\",\"command\":\"volume up\",\"confidence\":5000}");
        await("VOLUME: music " + expected + "/" + max);
        host.feed(WAKE_WORD);
        // The first prompt is the one from startup. The second shows the wake word is heard again
        // after the volume change.
        await("TTS: What can I do for you?", "TTS: What can I do for you?");
    }
}
