/*
 * Builds the spoken-command vocabulary used for recognition from Android string resources, and
 * turns a recognition result back into one command string. getCommandList reads the current play
 * state of the radio and music player singletons, picks one of the three fixed resource-id arrays
 * returned by the private getters, and resolves them through the given Context after the two
 * wake-up phrases. getWakeupCommandText joins wake-up phrases into a single string, and
 * buildCompleteCommand flattens the slots of the first result. The class keeps no state of its
 * own, so each call reflects the player state at that moment.
 */
package zte.com.cn.driver.mode.engine.asr;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public final class AsrCommandUtils {


    /**
     * Joins three phrases with "|" and no spaces, so the result has exactly two separators; the
     * two wake-up phrases and the quit-car-mode phrase are resolved fresh from resources on each
     * call.
     */
    public static String getWakeupCommandText(Context context) {
        return context.getString(R.string.cmd_string_wakeup) + "|"
                + context.getString(R.string.cmd_string_wakeup2) + "|"
                + context.getString(R.string.cmd_string_quitcardmode);
    }

    /**
     * Returns a new list on every call, with the two wake-up phrases always at indexes 0 and 1 and
     * the mode-specific commands after them in array order.
     */
    public static List<String> getCommandList(Context context) {
        int[] commands;

        // Radio is tested first, so if both radio and music report a non-idle state, the radio set
        // wins; the book set is the fallback whenever both players are idle.
        if (RadioManager.getInstance().getPlayState() != MediaStateManager.MediaState.IDLE_STATE) {
            DMLog.logDebug("radio cmd");
            commands = getRadioBargeinCommandIds();
        } else if (MusicPlayerManager.getInstance().getPlayState()
                != MediaStateManager.MediaState.IDLE_STATE) {
            DMLog.logDebug("music cmd");
            commands = getMusicBargeinCommandIds();
        } else {
            DMLog.logDebug("book cmd");
            commands = getBookBargeinCommandIds();
        }

        List<String> commandList = new ArrayList<String>();
        // Wake-up phrases are added before any barge-in command so they stay recognisable
        // whichever set was chosen.
        commandList.add(context.getString(R.string.cmd_string_wakeup));
        commandList.add(context.getString(R.string.cmd_string_wakeup2));
        // Each id is resolved with getString, so an id missing from the resources fails here
        // rather than when the array is built.
        for (int subCommand : commands) {
            commandList.add(context.getString(subCommand));
        }
        return commandList;
    }

    /**
     * Music set: next, previous, pause, play and quit phrases, play-order commands (sequence, one
     * sequence, random) and the four variants each of volume down, up, max and min.
     */
    private static int[] getMusicBargeinCommandIds() {
        return new int[]{
                /** 音乐模式命令参数 **/
                R.string.cmd_musicbargein_next, R.string.cmd_musicbargein_pre
                , R.string.cmd_musicbargein_next1, R.string.cmd_musicbargein_pre1
                , R.string.cmd_musicbargein_next2, R.string.cmd_musicbargein_pre2
                , R.string.cmd_musicbargein_next3, R.string.cmd_musicbargein_pre3
                , R.string.cmd_musicbargein_pasue
                , R.string.cmd_musicbargein_play, R.string.cmd_musicbargein_play1
                , R.string.cmd_musicbargein_play2, R.string.cmd_musicbargein_play3
                , R.string.cmd_musicbargein_quit, R.string.cmd_musicbargein_quit2
                , R.string.cmd_musicbargein_quit3, R.string.cmd_musicbargein_quit4
                , R.string.cmd_musicbargein_quit5, R.string.cmd_musicbargein_quit6
                , R.string.cmd_musicbargein_quit7, R.string.cmd_musicbargein_sequence
                , R.string.cmd_musicbargein_one_sequence, R.string.cmd_musicbargein_random
                , R.string.cmd_musicbargein_downvolume1, R.string.cmd_musicbargein_downvolume2, R.string.cmd_musicbargein_downvolume3, R.string.cmd_musicbargein_downvolume4
                , R.string.cmd_musicbargein_upvolume1, R.string.cmd_musicbargein_upvolume2, R.string.cmd_musicbargein_upvolume3, R.string.cmd_musicbargein_upvolume4
                , R.string.cmd_musicbargein_maxvolume1, R.string.cmd_musicbargein_maxvolume2
                , R.string.cmd_musicbargein_maxvolume3, R.string.cmd_musicbargein_maxvolume4
                , R.string.cmd_musicbargein_minvolume1, R.string.cmd_musicbargein_minvolume2
                , R.string.cmd_musicbargein_minvolume3, R.string.cmd_musicbargein_minvolume4
        };
    }

    /**
     * Radio set: radio-specific previous and next phrases mixed with music play, pause, volume and
     * quit phrases; a few music ids appear alongside the radio ones.
     */
    private static int[] getRadioBargeinCommandIds() {
        return new int[]{
                /*电台模式命令参数*/
                R.string.cmd_radiobargein_pre, R.string.cmd_radiobargein_pre1
                , R.string.cmd_musicbargein_play, R.string.cmd_musicbargein_play2
                , R.string.cmd_musicbargein_play3, R.string.cmd_radiobargein_next
                , R.string.cmd_radiobargein_next1, R.string.cmd_radiobargein_next2, R.string.cmd_radiobargein_next3, R.string.cmd_radiobargein_next4
                , R.string.cmd_musicbargein_pasue
                , R.string.cmd_musicbargein_pre
                , R.string.cmd_musicbargein_next
                , R.string.cmd_musicbargein_downvolume1, R.string.cmd_musicbargein_downvolume2, R.string.cmd_musicbargein_downvolume3, R.string.cmd_musicbargein_downvolume4
                , R.string.cmd_musicbargein_upvolume1, R.string.cmd_musicbargein_upvolume2, R.string.cmd_musicbargein_upvolume3, R.string.cmd_musicbargein_upvolume4
                , R.string.cmd_musicbargein_maxvolume1, R.string.cmd_musicbargein_maxvolume2
                , R.string.cmd_musicbargein_maxvolume3, R.string.cmd_musicbargein_maxvolume4
                , R.string.cmd_musicbargein_minvolume1, R.string.cmd_musicbargein_minvolume2
                , R.string.cmd_musicbargein_minvolume3, R.string.cmd_musicbargein_minvolume4
                , R.string.cmd_musicbargein_play3, R.string.cmd_musicbargein_quit, R.string.cmd_musicbargein_quit4
                , R.string.cmd_musicbargein_quit5, R.string.cmd_musicbargein_quit6
                , R.string.cmd_musicbargein_quit7
        };

    }

    /**
     * Book set: shared play, pause, volume and quit phrases plus book-specific next and previous
     * phrases; this set is returned whenever neither radio nor music is playing.
     */
    private static int[] getBookBargeinCommandIds() {
        return new int[]{
                /** 有声书模式命令参数 **/
                R.string.cmd_musicbargein_play3
                , R.string.cmd_musicbargein_quit, R.string.cmd_musicbargein_quit4
                , R.string.cmd_musicbargein_quit5, R.string.cmd_musicbargein_quit6
                , R.string.cmd_musicbargein_quit7, R.string.cmd_musicbargein_pasue
                , R.string.cmd_musicbargein_pre, R.string.cmd_musicbargein_next
                , R.string.cmd_musicbargein_downvolume1, R.string.cmd_musicbargein_downvolume2, R.string.cmd_musicbargein_downvolume3, R.string.cmd_musicbargein_downvolume4
                , R.string.cmd_musicbargein_upvolume1, R.string.cmd_musicbargein_upvolume2, R.string.cmd_musicbargein_upvolume3, R.string.cmd_musicbargein_upvolume4
                , R.string.cmd_musicbargein_maxvolume1, R.string.cmd_musicbargein_maxvolume2
                , R.string.cmd_musicbargein_maxvolume3, R.string.cmd_musicbargein_maxvolume4
                , R.string.cmd_musicbargein_minvolume1, R.string.cmd_musicbargein_minvolume2
                , R.string.cmd_musicbargein_minvolume3, R.string.cmd_musicbargein_minvolume4
                , R.string.cmd_musicbargein_play, R.string.cmd_musicbargein_play2, R.string.cmd_musicbargein_play3
                , R.string.cmd_bookbargein_next, R.string.cmd_bookbargein_next1, R.string.cmd_bookbargein_next2
                , R.string.cmd_bookbargein_pre, R.string.cmd_bookbargein_pre1
        };

    }

    /**
     * recognised result compose
     *
     * @param resultList Recognition results list
     * @return completeCommand
     */
    public static String buildCompleteCommand(List<RecognitionResult> resultList) {
        // Only the first result is used; an empty list makes get(0) throw, so callers must pass at
        // least one result.
        RecognitionResult result = resultList.get(0);
        int slotSize = result.results.size();
        DMLog.logDebug("getCompleteVoiceCommand: " + result.toString() + " slotSize= " + slotSize);

        StringBuilder commandBuilder = new StringBuilder();
        // Slots are appended with no separator, so slots "play" and "music" yield "playmusic";
        // zero slots yield an empty string.
        for (int i = 0; i < slotSize; i++) {
            commandBuilder.append(result.results.get(i));
        }
        String completeCommand = commandBuilder.toString();
        DMLog.logDebug("command = " + completeCommand);

        return completeCommand;
    }

}
