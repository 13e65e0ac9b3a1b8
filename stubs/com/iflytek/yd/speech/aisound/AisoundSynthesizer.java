/*
 * Stand-in for the Aisound local TTS interface (vendor type, not in the tree): the calls AisoundEngine
 * implements.
 */
package com.iflytek.yd.speech.aisound;

import android.content.Context;
import android.os.Bundle;

public interface AisoundSynthesizer {
    int init(Context context);
    int speak(String text, Bundle param, AisoundListener listener);
    int stop();
    void destroy();
}
