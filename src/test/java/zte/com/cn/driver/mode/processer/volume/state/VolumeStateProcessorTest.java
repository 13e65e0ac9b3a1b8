/*
 * Checks VolumeStateProcessor's volume commands on the music stream. Each check sets a start level
 * through the AudioManager, sends one command id, asserts it was taken and reads the new level
 * back. The Handler records the arg1 of each message posted after a handled command.
 */
package zte.com.cn.driver.mode.processer.volume.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.VolumeController;

/** The volume commands (135 minimum, 136 down, 137 up, 138 maximum) on the music stream. */
@RunWith(RobolectricTestRunner.class)
public class VolumeStateProcessorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = app.getSystemService(AudioManager.class);
    private final List<Integer> posted = new ArrayList<>();
    /**
     * Only arg1 is recorded, so the test sees how many messages came and their arg1, not their
     * what.
     */
    private final VolumeStateProcessor volume = new VolumeStateProcessor(new Handler(Looper.getMainLooper(), msg -> {
        posted.add(msg.arg1);
        return true;
    }), app, new ProcessorHolder());

    @Before
    public void setUp() {
        // Done before every test, ahead of the first command.
        VolumeController.getInstance().init(app);
    }

    private int after(int from, int id) {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, from, 0);
        EngineResultHolder holder = new EngineResultHolder();
        // The command carries only an id and confidence 6000, no words.
        holder.commands.add(new RecognitionResult(6000, id));
        assertTrue(volume.handleServiceMessage(holder));
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void upAndDownMoveAQuarterOfTheRangeWithinItsEnds() {
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Up adds a quarter of the range with integer division; with a maximum of 15, 5 becomes 5
        // + 3 = 8.
        assertEquals(5 + max / 4, after(5, 137));
        // One step below the maximum still ends at the maximum, not above it.
        assertEquals(max, after(max - 1, 137));
        assertEquals(5 - max / 4, after(5, 136));
        // From 1, a step down would go below zero, so the level stops at 0.
        assertEquals(0, after(1, 136));
    }

    @Test
    public void maximumAndMinimumJumpAndEachHandledCommandGoesBackToWakeUp() {
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(max, after(3, 138));
        // Minimum is a tenth of the range, not zero; with a maximum of 15 that is 15 / 10 = 1.
        assertEquals(max / 10, after(9, 135));
        EngineResultHolder other = new EngineResultHolder();
        other.commands.add(new RecognitionResult(6000, 139));
        // Id 139 is not a volume command, so it is refused and posts nothing.
        assertFalse(volume.handleServiceMessage(other));
        shadowOf(Looper.getMainLooper()).idle();
        // JUnit makes a new test instance per method, so posted holds only this method's two
        // handled commands, 138 and 135.
        assertEquals(2, posted.size());
        assertEquals(Integer.valueOf(1), posted.get(0));
    }
}
