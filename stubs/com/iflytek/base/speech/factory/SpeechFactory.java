/*
 * Stand-in for the speech stack's factory (vendor class, not in the tree): hands out the shared
 * SpeechSynthesizer.
 */
package com.iflytek.base.speech.factory;

import android.content.Context;

import com.iflytek.base.speech.impl.SpeechSynthesizer;
import com.iflytek.base.speech.interfaces.ISpeechSynthesizer;

public final class SpeechFactory {
    private SpeechFactory() {}

    public static ISpeechSynthesizer createSpeechSynthesizer(Context context) {
        return SpeechSynthesizer.getInstance(context);
    }
}
