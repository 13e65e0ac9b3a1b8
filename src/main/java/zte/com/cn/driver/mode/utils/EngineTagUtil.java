/*
 * Reports which speech engine combination is active by comparing tag strings from the app's
 * resources with the literal "NI".
 */
package zte.com.cn.driver.mode.utils;

import android.content.Context;

import zte.com.cn.driverMode.R;

public final class EngineTagUtil {

    public static boolean isNuanceAsrHaloIflyTtsEnabled(Context context) {
        return context.getString(R.string.engine_tag_nuance_asr_halo_ifly_tts).equals("NI");
    }

    public static boolean isNuanceAsrTtsEnabled(Context context) {
        return context.getString(R.string.engine_tag_nuance_asr_tts).equals("NI");
    }

    public static boolean isHaloIflyAsrTtsEnabled(Context context) {
        return context.getString(R.string.engine_tag_halo_ifly_asr_tts).equals("NI");
    }

    /**
     * Compares two fixed literals, so the result never depends on runtime state.
     */
    public static boolean isNotBaiduApk(){
        return !"preload".equals("baiduapk");
    }
}
