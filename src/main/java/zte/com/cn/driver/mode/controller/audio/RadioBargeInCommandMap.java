/*
 * Maps spoken barge-in phrases from string resources to shared Runnable tasks for the radio,
 * reusing the music play, previous, pause and quit phrases and adding radio-specific next and
 * previous ones. The map is built on the first getTask call, with VolumeController given the map
 * afterwards, and clear discards it so the next lookup rebuilds it. The play, next and previous
 * tasks call isPlaying, which reads the radio media state; the pause and quit tasks do not.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import zte.com.cn.driver.mode.controller.CommandMap;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.MediaStateManager.MediaState;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.VolumeController;
import zte.com.cn.driverMode.R;

public class RadioBargeInCommandMap {
    /**
     * Eager singleton; getInstance never returns null.
     */
    private static RadioBargeInCommandMap instance = new RadioBargeInCommandMap();

    public static RadioBargeInCommandMap getInstance() {
        return instance;
    }

    /**
     * Static shared tasks: phrases for the same action return the same Runnable. QUIT_TASK is
     * public and only logs.
     */
    private static final Runnable PAUSE_TASK = new PauseTask();
    public static final Runnable QUIT_TASK = new QuitRadioTask();
    private static final Runnable PLAY_TASK = new PlayRadioTask();
    private static final Runnable NEXT_TASK = new NextRadioTask();
    private static final Runnable PREVIOUS_TASK = new PreviousRadioTask();

    /**
     * Null until the first getTask and again after clear.
     */
    private Map<String, Runnable> commandMap = null;

    /**
     * Calling it while the map is null does nothing; the next getTask rereads the resources.
     */
    public void clear() {
        if (commandMap != null) {
            commandMap.clear();
            commandMap = null;
        }
    }

    /**
     * Returns null for a phrase with no mapping.
     */
    public Runnable getTask(String command) {
        if (commandMap == null) {
            buildCommandMap();
        }
        return commandMap.get(command);
    }

    /**
     * Next has six phrases and previous four, mixing music and radio resources; if two resources
     * resolve to the same text, the later put wins.
     */
    private void buildCommandMap() {
        commandMap = new HashMap<String, Runnable>();

        Context context = DMApplication.getAppContext();
        commandMap.put(context.getString(R.string.cmd_musicbargein_play),
                PLAY_TASK);
        commandMap.put(context.getString(R.string.cmd_musicbargein_play2),
                PLAY_TASK);
        commandMap.put(context.getString(R.string.cmd_musicbargein_play3),
                PLAY_TASK);

        commandMap.put(context.getString(R.string.cmd_radiobargein_next),
                NEXT_TASK);
        commandMap.put(context.getString(R.string.cmd_radiobargein_next1),
                NEXT_TASK);
        commandMap.put(context.getString(R.string.cmd_radiobargein_next2),
                NEXT_TASK);
        commandMap.put(context.getString(R.string.cmd_radiobargein_next3),
                NEXT_TASK);
        commandMap.put(context.getString(R.string.cmd_radiobargein_next4),
                NEXT_TASK);
        commandMap.put(context.getString(R.string.cmd_musicbargein_next),
                NEXT_TASK);
        commandMap.put(context.getString(R.string.cmd_musicbargein_pre),
                PREVIOUS_TASK);
        commandMap.put(context.getString(R.string.cmd_radiobargein_pre),
                PREVIOUS_TASK);
        commandMap.put(context.getString(R.string.cmd_radiobargein_pre1),
                PREVIOUS_TASK);
        commandMap.put(context.getString(R.string.cmd_radiobargein_pre2),
                PREVIOUS_TASK);
        commandMap.put(context.getString(R.string.cmd_musicbargein_pasue),
                PAUSE_TASK);

        commandMap.put(context.getString(R.string.cmd_musicbargein_quit),
                QUIT_TASK);
        commandMap.put(context.getString(R.string.cmd_musicbargein_quit4),
                QUIT_TASK);
        commandMap.put(context.getString(R.string.cmd_musicbargein_quit5),
                QUIT_TASK);
        commandMap.put(context.getString(R.string.cmd_musicbargein_quit6),
                QUIT_TASK);
        commandMap.put(context.getString(R.string.cmd_musicbargein_quit7),
                QUIT_TASK);

        // Runs after the media phrases, so any key VolumeController puts with the same text
        // overrides them.
        VolumeController.getInstance()
                .registerVoiceCommands(commandMap, context);

    }

    /**
     * Paused and focus-lost states count, so the radio tasks still act while
     * playback is paused.
     */
    static boolean isPlaying() {
        MediaState state = MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_RADIO);
        // Any other state, including null, yields false, and the guarded radio tasks then do
        // nothing.
        return state == MediaState.PLAYING_STATE
                || state == MediaState.USER_PAUSE_STATE
                || state == MediaState.RESUME_PAUSE_STATE
                || state == MediaState.LOST_AUDIO_FOCUS_STATE;
    }
}
