package zte.com.cn.driver.mode;

import static org.junit.Assert.assertEquals;

import android.media.AudioManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** "Volume up" raises the media volume a quarter of its range, and the app goes back to waiting for the wake word. */
public class VolumeFlowTest extends StartedProgram {

    @Test
    public void volumeUp() throws Exception {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        int expected = Math.min(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC) + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 4);
        host.feed("{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"137\",\"command\":\"volume up\",\"confidence\":5000}");
        host.run(2000);
        host.feed(WAKE_WORD);
        await("TTS: What can I do for you?", "TTS: What can I do for you?");
        assertEquals(expected, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
