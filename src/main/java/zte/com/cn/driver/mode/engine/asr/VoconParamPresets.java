/*
 * Static parameter presets for the speech recognizer. The apply methods write into a map the
 * caller provides, replacing any value already held for the same key; the create methods build a
 * new HashMap on every call, so callers may change it freely. The two create methods share every
 * value except one: the default one sets TSILENCE to 100, while the alternative sets
 * ENABLEFETCHPCMAUDIO to 0. The class also holds a static wakeup drop length that
 * DropAudioSourceFactory reads for auto-test wakeup recording.
 */
package zte.com.cn.driver.mode.engine.asr;

import com.ixnotec.dragon.toolkit.vocon.ParamSpecs;
import com.ixnotec.dragon.toolkit.vocon.VoconParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 针对VoconRecognizer声音识别组件的参数预设。
 */
public final class VoconParamPresets {
    /**
     * Process-wide static value; the setter stores any int without checks, and later wakeup
     * recorders pick it up.
     */
    private  static  int wakeupDropLength=450;

    public static int getWakeupDropLength() {
        return wakeupDropLength;
    }

    public static void setWakeupDropLength(int wakeupDropLength) {
        VoconParamPresets.wakeupDropLength = wakeupDropLength;
    }

    /**
     * 设置 Nuance CTX 声音识别配置选项的共通的参数。
     *
     * @param ctxParams 一个参数列表，参数将被添加进去。
     */
    public static void applyCtxParams(final Map<VoconParam, Integer> ctxParams) {
        ctxParams.put(ParamSpecs.Ctx.TSILENCE_FX, 300);
        ctxParams.put(ParamSpecs.Ctx.TSILENCE, 0);
        ctxParams.put(ParamSpecs.Ctx.ACCURACY, 5000);
        ctxParams.put(ParamSpecs.Ctx.MAXNBEST, 5);
        ctxParams.put(ParamSpecs.Ctx.MAX_COLLAPSED_LISTSIZE, 10);
        ctxParams.put(ParamSpecs.Ctx.MAX_NBR_UNCOLLAPSED_ENTRIES, 0);
    }

    /**
     * Sets only three keys and leaves the others as the map holds them, so call order decides the
     * result: applyCtxParams followed by this gives TSILENCE_FX 500, TSILENCE 1000 and keeps
     * ACCURACY 5000.
     */
    public static void applyShortCtxParams(final Map<VoconParam, Integer> ctxParams) {
        ctxParams.put(ParamSpecs.Ctx.TSILENCE_FX, 500);
        ctxParams.put(ParamSpecs.Ctx.TSILENCE, 1000);
        ctxParams.put(ParamSpecs.Ctx.MAXNBEST, 5);
    }

    /**
     * 设置 Nuance FX 声音识别配置选项的共通的参数。
     *
     * @param fxParams 一个参数列表，参数将被添加进去。
     */
    public static void applyFxParams(final Map<VoconParam, Integer> fxParams) {
        fxParams.put(ParamSpecs.Fx.START_ENABLE, 1);
        fxParams.put(ParamSpecs.Fx.MINSPEECH, 60);
        // Compared with createFxParamsDefault, the two timeouts are 10000 instead of 3000 and 0,
        // MINSPEECH is 60 instead of 150, speaker adaptation is 0 instead of 3, SENSITIVITY 30 is
        // added, TSILENCE is 600 and no absolute threshold is set.
        fxParams.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 10000);
        fxParams.put(ParamSpecs.Fx.TIMEOUT_SPEECH, 10000);
        fxParams.put(ParamSpecs.Fx.EVENT_TIMER, 100);
        fxParams.put(ParamSpecs.Fx.SENSITIVITY, 30);
        fxParams.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
        fxParams.put(ParamSpecs.Fx.FARTALK, 0);
        fxParams.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 0);
        fxParams.put(ParamSpecs.Fx.TSILENCE, 600);
    }

    public static Map<VoconParam, Integer> createFxParamsDefault() {
        final Map<VoconParam, Integer> fxParams = new HashMap<VoconParam, Integer>();
        fxParams.put(ParamSpecs.Fx.START_ENABLE, 1);
        fxParams.put(ParamSpecs.Fx.TIMEOUT_SPEECH, 3000);
        fxParams.put(ParamSpecs.Fx.MINSPEECH, 150);
        fxParams.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 0);
        fxParams.put(ParamSpecs.Fx.EVENT_TIMER, 100);
        fxParams.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
        fxParams.put(ParamSpecs.Fx.FARTALK, 0);
        fxParams.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 3);
        fxParams.put(ParamSpecs.Fx.ABSOLUTE_THRESHOLD, -4000);
        fxParams.put(ParamSpecs.Fx.TSILENCE, 100);

        return fxParams;
    }

    /**
     * Matches createFxParamsDefault except for the one differing key, and adds the keys in a
     * different order.
     */
    public static Map<VoconParam, Integer> createFxParamsAlt() {
        final Map<VoconParam, Integer> fxParams = new HashMap<VoconParam, Integer>();

        fxParams.put(ParamSpecs.Fx.START_ENABLE, 1);
        fxParams.put(ParamSpecs.Fx.MINSPEECH, 150);
        fxParams.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 0);
        fxParams.put(ParamSpecs.Fx.TIMEOUT_SPEECH, 3000);
        fxParams.put(ParamSpecs.Fx.EVENT_TIMER, 100);
        fxParams.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
        fxParams.put(ParamSpecs.Fx.FARTALK, 0);
        fxParams.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 3);
        fxParams.put(ParamSpecs.Fx.ENABLEFETCHPCMAUDIO, 0);
        fxParams.put(ParamSpecs.Fx.ABSOLUTE_THRESHOLD, -4000);


        return fxParams;
    }

}
