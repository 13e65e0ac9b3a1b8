/*
 * Carries one Format from dispatchInputFormatChanged to the handler thread and hands it to the
 * listener's onAudioInputFormatChanged when run.
 */
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.Format;

class InputFormatChangedRunnable implements Runnable {

    final AudioEventListener.EventDispatcher dispatcher;

    final Format format;

    InputFormatChangedRunnable(AudioEventListener.EventDispatcher dispatcher, Format format) {
        this.dispatcher = dispatcher;
        this.format = format;
    }

    @Override
    public void run() {
        dispatcher.listener.onAudioInputFormatChanged(format);
    }
}
