/*
 * Maps spoken barge-in phrases, read from string resources, to shared Runnable tasks for audio
 * book playback, plus whatever voice commands VolumeController registers into the same map. The
 * map is built lazily on the first getTask call and dropped by clear, so the next lookup rebuilds
 * it from the current resources. isPlaying reads the audio book media state from MediaStateManager
 * and treats paused and focus-lost states as active.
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

/**
 * 功能描述：MusicBarge命令映射
 *
 */
public class BargeInCommandMap {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static BargeInCommandMap instance = new BargeInCommandMap();

    /**
     * The task objects are static and shared: every phrase that maps to the same action returns
     * the same Runnable instance.
     */
    private static final Runnable PAUSE_TASK = new UserPauseTask();
    public static final Runnable QUIT_TASK = new QuitAudioBookTask();
    private static final Runnable PLAY_TASK = new RePlayTask();
    private static final Runnable NEXT_TASK = new PlayNextChapterTask();
    private static final Runnable PREVIOUS_TASK = new PlayPreviousChapterTask();

    /**
     * Null means not built yet; getTask and clear use this to decide whether to build or tear
     * down.
     */
    private Map<String, Runnable> commandMap = null;

    public static BargeInCommandMap getInstance() {
        return instance;
    }

    /**
     * Returns null for any phrase that is not in the map.
     */
    public Runnable getTask(String command) {
        if (commandMap == null) {
            buildCommandMap();
        }
        return commandMap.get(command);
    }

    /**
     * Several phrases point at one task, such as three play phrases at PLAY_TASK. If two resources
     * resolve to the same text, the later put replaces the earlier mapping.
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

        commandMap.put(context.getString(R.string.cmd_bookbargein_next),
                NEXT_TASK);
        commandMap.put(context.getString(R.string.cmd_bookbargein_next1),
                NEXT_TASK);
        commandMap.put(context.getString(R.string.cmd_bookbargein_next2),
                NEXT_TASK);
        commandMap.put(context.getString(R.string.cmd_musicbargein_next),
                NEXT_TASK);
        commandMap.put(context.getString(R.string.cmd_musicbargein_pre),
                PREVIOUS_TASK);
        commandMap.put(context.getString(R.string.cmd_bookbargein_pre),
                PREVIOUS_TASK);
        commandMap.put(context.getString(R.string.cmd_bookbargein_pre1),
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

        // VolumeController receives the finished map after the media phrases are in, so any key it
        // puts there with the same text overrides a media phrase.
        VolumeController.getInstance()
                .registerVoiceCommands(commandMap, context);

    }

    /**
     * This counts paused and focus-lost states as well as actual playback, so the replay and skip
     * tasks still work while playback is paused.
     */
    static boolean isPlaying() {
        MediaState state = MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_AUDIO_BOOK);
        // Any other state, including a null result, gives false.
        return state == MediaState.PLAYING_STATE
                || state == MediaState.USER_PAUSE_STATE
                || state == MediaState.RESUME_PAUSE_STATE
                || state == MediaState.LOST_AUDIO_FOCUS_STATE;
    }

    /**
     * Afterwards the map is null, so the next getTask rereads the string resources; a second call
     * while it is null does nothing.
     */
    public void clear() {
        if (commandMap != null) {
            commandMap.clear();
            commandMap = null;
        }
    }
}
