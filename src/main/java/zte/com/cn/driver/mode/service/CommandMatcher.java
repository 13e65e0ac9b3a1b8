/*
 * Maps a recognized utterance to a command kind by exact, case-sensitive string equality against
 * localized string resources, with no trimming or partial matching. Each isXxx method passes a
 * fixed list of resource ids to matchesAnyResource, which loads each string through the context
 * and stops at the first equal one. Some lists overlap, so the order in which callers test these
 * methods decides the outcome. The deny phrases also count as re-say, cancel phrases two and three
 * also count as stop, and every no phrase except the first also counts as no-follow-up. Two
 * helpers compare against fixed key codes instead of resources.
 */
package zte.com.cn.driver.mode.service;

import android.content.Context;
import android.text.TextUtils;

import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * 命令匹配器，负责将识别结果字符串与各类命令进行匹配。
 */
public final class CommandMatcher {

    /**
     * 将命令字符串映射为0~3的“第N个”选项索引，未命中返回-1。
     *
     * @param context 上下文，用于读取已本地化的命令字符串
     * @param text    识别结果字符串
     * @return 匹配到的索引(0~3)，未命中返回-1
     */
    public static int getCommandIndex(Context context, String text) {
        // Checked in order from first to fourth. For example, text equal to the third ordinal
        // string returns 2, and text matching none, including null, returns -1.
        int idx = -1;
        if (equalsResourceString(context, R.string.cmd_string_first, text)) {
            idx = 0;
        } else if (equalsResourceString(context, R.string.cmd_string_second, text)) {
            idx = 1;
        } else if (equalsResourceString(context, R.string.cmd_string_third, text)) {
            idx = 2;
        } else if (equalsResourceString(context, R.string.cmd_string_fourth, text)) {
            idx = 3;
        }
        return idx;
    }

    /**
     * Returns true for any of the four ordinal commands.
     */
    public static boolean isOrdinalCommand(Context context, String text) {
        // Accepts the same four strings as getCommandIndex, so it is true exactly when that method
        // returns 0 to 3.
        return matchesAnyResource(context, text, new int[]{
                R.string.cmd_string_first,
                R.string.cmd_string_second,
                R.string.cmd_string_third,
                R.string.cmd_string_fourth
        });
    }

    /**
     * These two strings are also in isResayCommand's list.
     */
    public static boolean isDenyCommand(Context context, String text) {
        return equalsResourceString(context, R.string.cmd_string_deny1, text)
                || equalsResourceString(context, R.string.cmd_string_deny2, text);
    }

    public static boolean isYesCommand(Context context, String text) {
        return matchesAnyResource(context, text, new int[]{
                R.string.cmd_string_yes1,
                R.string.cmd_string_yes2,
                R.string.cmd_string_yes3,
                R.string.cmd_string_yes4,
                R.string.cmd_string_yes5,
                R.string.cmd_string_yes6,
                R.string.cmd_string_yes7,
                R.string.cmd_string_yes8,
                R.string.cmd_string_yes9,
                R.string.cmd_string_yes10,
                R.string.cmd_string_yes11,
                R.string.cmd_string_yes12,
                R.string.cmd_string_yes13,
                R.string.cmd_string_yes14,
                R.string.cmd_string_yes15
        });
    }

    public static boolean isStopCommand(Context context, String text) {
        // Besides the two stop phrases, it accepts cancel phrases two and three, so those also
        // satisfy isCancelCommand.
        return matchesAnyResource(context, text, new int[]{
                R.string.cmd_string_stop2,
                R.string.cmd_string_stop3,
                R.string.cmd_string_cancel2,
                R.string.cmd_string_cancel3
        });
    }

    /**
     * 是否为退出驾驶模式命令。
     */
    public static boolean isQuitCardModeCommand(Context context, String text) {
        return matchesAnyResource(context, text, new int[]{
                R.string.cmd_string_quitcardmode,
                R.string.cmd_string_quitcardmode2,
                R.string.cmd_string_quitcardmode3,
                R.string.cmd_string_quitcardmode4,
                R.string.cmd_string_quitcardmode6,
                R.string.cmd_string_quitcardmode7,
                R.string.cmd_string_quitcardmode8,
                R.string.cmd_string_quitcardmode9,
                R.string.cmd_string_quitcardmode10
        });
    }

    public static boolean isNoFollowUpCommand(Context context, String text) {
        // Same list as isNoCommand without the first no phrase, so that phrase counts as a plain
        // no but not as a no-follow-up.
        return matchesAnyResource(context, text, new int[]{
                R.string.cmd_string_no2,
                R.string.cmd_string_no3,
                R.string.cmd_string_no4,
                R.string.cmd_string_no5,
                R.string.cmd_string_no6,
                R.string.cmd_string_no7
        });
    }

    public static boolean isMusicCommand(Context context, String text) {
        return matchesAnyResource(context, text, new int[]{
                R.string.cmd_string_music1,
                R.string.cmd_string_music2,
                R.string.cmd_string_music3,
                R.string.cmd_string_music4,
                R.string.cmd_string_music5,
                R.string.cmd_string_music6,
                R.string.cmd_string_music7,
                R.string.cmd_string_music8,
                R.string.cmd_string_music_play
        });
    }

    public static boolean isNavigationCommand(Context context, String text) {
        // Eleven navigation phrases; unlike isDisableNavTtsCommand, this check does not depend on
        // navigation state.
        return matchesAnyResource(context, text, new int[]{
                R.string.cmd_string_navigation1,
                R.string.cmd_string_navigation2,
                R.string.cmd_string_navigation3,
                R.string.cmd_string_navigation4,
                R.string.cmd_string_navigation5,
                R.string.cmd_string_navigation6,
                R.string.cmd_string_navigation7,
                R.string.cmd_string_navigation8,
                R.string.cmd_string_navigation9,
                R.string.cmd_string_navigation10,
                R.string.cmd_string_navigation11
        });
    }

    /**
     * True for any of the seven last-command-for-send phrases. Like the others it needs an exact
     * match, so text with extra spaces or punctuation does not match.
     */
    public static boolean isLastCommandForSend(Context context, String text) {
        return matchesAnyResource(context, text, new int[]{
                R.string.cmd_string_lastcmd_for_send_1,
                R.string.cmd_string_lastcmd_for_send_2,
                R.string.cmd_string_lastcmd_for_send_3,
                R.string.cmd_string_lastcmd_for_send_4,
                R.string.cmd_string_lastcmd_for_send_5,
                R.string.cmd_string_lastcmd_for_send_6,
                R.string.cmd_string_lastcmd_for_send_7
        });
    }

    public static boolean isPageDownCommand(Context context, String text) {
        return matchesAnyResource(context, text, new int[]{
                R.string.cmd_string_pagedown1,
                R.string.cmd_string_pagedown2,
                R.string.cmd_string_pagedown3,
                R.string.cmd_string_pagedown4
        });
    }

    public static boolean isResayCommand(Context context, String text) {
        // Includes both deny phrases, so any deny command is also a re-say command.
        return matchesAnyResource(context, text, new int[]{
                R.string.cmd_string_resay1,
                R.string.cmd_string_resay2,
                R.string.cmd_string_resay3,
                R.string.cmd_string_resay4,
                R.string.cmd_string_deny1,
                R.string.cmd_string_deny2
        });
    }

    public static boolean isPageUpCommand(Context context, String text) {
        return matchesAnyResource(context, text, new int[]{
                R.string.cmd_string_pageup1,
                R.string.cmd_string_pageup2,
                R.string.cmd_string_pageup3,
                R.string.cmd_string_pageup4
        });
    }

    /**
     * A superset of the cancel phrases used by isStopCommand, adding the first cancel phrase.
     */
    public static boolean isCancelCommand(Context context, String text) {
        return matchesAnyResource(context, text, new int[]{
                R.string.cmd_string_cancel,
                R.string.cmd_string_cancel2,
                R.string.cmd_string_cancel3
        });
    }

    public static boolean isNoCommand(Context context, String text) {
        return matchesAnyResource(context, text, new int[]{
                R.string.cmd_string_no1,
                R.string.cmd_string_no2,
                R.string.cmd_string_no3,
                R.string.cmd_string_no4,
                R.string.cmd_string_no5,
                R.string.cmd_string_no6,
                R.string.cmd_string_no7
        });
    }

    public static boolean isWakeUpCommand(Context context, String text) {
        // The backup wake word from DMApplication is compared first, and only when it is
        // non-empty; otherwise the two resource wake words decide.
        String backupWakeUpString = DMApplication.getBlankText();
        DMLog.logDebug("isWakeUp:" + text);
        // 优先检查是否为备份唤醒词
        if (!TextUtils.isEmpty(backupWakeUpString) && backupWakeUpString.equals(text)) {
            return true;
        }
        // These are the same two strings AudioFocusManager joins for startWakeUp.
        return equalsResourceString(context, R.string.cmd_string_wakeup, text)
                || equalsResourceString(context, R.string.cmd_string_wakeup2, text);
    }

    /**
     * Seven exit phrases, all also accepted by isDisableNavTtsCommand while navigating.
     */
    public static boolean isExitNavCommand(Context context, String text) {
        return matchesAnyResource(context, text, new int[]{
                R.string.cmd_string_exit_nav1,
                R.string.cmd_string_exit_nav2,
                R.string.cmd_string_exit_nav3,
                R.string.cmd_string_exit_nav4,
                R.string.cmd_string_exit_nav5,
                R.string.cmd_string_exit_nav6,
                R.string.cmd_string_exit_nav7
        });
    }

    /**
     * 判断text是否与某个特定的命令字符串相等。
     *
     * @param context  上下文
     * @param resId    命令字符串的资源id
     * @param text     要匹配文本
     * @return true表示text与命令相等
     */
    public static boolean equalsResourceString(Context context, int resId, String text) {
        // Loads the string on each call, so results follow the current locale. A null text gives
        // false because String.equals(null) is false.
        String command = context.getString(resId);
        return command.equals(text);
    }

    /**
     * Only two exact phrases enable music; they are separate from the list checked by
     * isMusicCommand.
     */
    public static boolean isEnableMusicCommand(Context context, String text) {
        return equalsResourceString(context, R.string.cmd_string_enable_music_1, text)
                || equalsResourceString(context, R.string.cmd_string_enable_music_2, text);
    }

    /**
     * 是否为特殊码 124、125、126 之一。
     */
    public static boolean isSpecialKeyCode(int keyCode) {
        // Agrees with isSpecialKeyString, which checks the same three values written as decimal
        // strings.
        return keyCode == 124
                || keyCode == 125
                || keyCode == 126;
    }

    /**
     * 是否为特殊码 "124"、"125"、"126" 之一。
     */
    public static boolean isSpecialKeyString(String keyString) {
        // keyString must not be null, because containsAnyString calls equals on it. For example,
        // "125" returns true while " 125" does not.
        String[] keys = new String[]{
                "124",
                "125",
                "126"
        };
        return containsAnyString(keyString, keys);
    }

    /**
     * 是否是导航TTS播报开关或退出导航的命令。
     * <p>
     * 仅在导航过程中检测（非导航中直接返回false）。
     *
     * @param context  上下文
     * @param command  命令字符串
     */
    public static boolean isDisableNavTtsCommand(Context context, String command) {
        // Outside navigation this returns false without loading any resource. During navigation it
        // accepts the TTS off and on phrases as well as every exit-navigation phrase, so it
        // overlaps isExitNavCommand.
        if (NaviModule.getInstance(context).isNavigating()) {
            return matchesAnyResource(context, command, new int[]{
                    R.string.cmd_string_disable_nav_tts1,
                    R.string.cmd_string_disable_nav_tts2,
                    R.string.cmd_string_disable_nav_tts3,
                    R.string.cmd_string_enable_nav_tts1,
                    R.string.cmd_string_enable_nav_tts2,
                    R.string.cmd_string_exit_nav1,
                    R.string.cmd_string_exit_nav2,
                    R.string.cmd_string_exit_nav3,
                    R.string.cmd_string_exit_nav4,
                    R.string.cmd_string_exit_nav5,
                    R.string.cmd_string_exit_nav6,
                    R.string.cmd_string_exit_nav7
            });
        }
        return false;
    }

    /**
     * 判断text是否与指定资源id集合中的任意命令字符串相等。
     *
     * @param context 上下文
     * @param text    要匹配的文本
     * @param resIds  候选命令字符串的资源id集合
     * @return true表示text与任一命令相等
     */
    public static boolean matchesAnyResource(Context context, String text, int[] resIds) {
        // Stops at the first equal resource; an empty id array returns false.
        for (int resId : resIds) {
            if (equalsResourceString(context, resId, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断text是否与字符串数组中的任一字符串相等。
     *
     * @param text 要匹配的文本
     * @param keys 待比较的字符串集合
     * @return true表示text与任一字符串相等
     */
    public static boolean containsAnyString(String text, String[] keys) {
        // Calls equals on text, not on the key, so a null text throws NullPointerException while a
        // null key is simply unequal.
        for (String key : keys) {
            if (text.equals(key)) {
                return true;
            }
        }
        return false;
    }
}
