/*
 * Stand-in for the toolkit's end-pointer (vendor class, not in the tree): passes chunks on and tells
 * its listener where speech starts and ends, by the energy of each chunk (speech after 100 ms above
 * the threshold, end after 800 ms below it).
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;

public class EndPointerPipe extends BufferingPipe<AudioChunk> {
    private static final double SPEECH_RMS = 500;
    private static final int START_MS = 100;
    private static final int END_MS = 800;

    private final SpeechDetectionListener listener;
    private boolean inSpeech;
    private int runMs;

    public EndPointerPipe(SpeechDetectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onChunkBuffered(AudioChunk chunk) {
        if (chunk.audioShorts == null)
            return;
        double sum = 0;
        for (short s : chunk.audioShorts)
            sum += (double) s * s;
        boolean loud = chunk.audioShorts.length > 0 && Math.sqrt(sum / chunk.audioShorts.length) >= SPEECH_RMS;
        runMs = (loud != inSpeech) ? runMs + chunk.audioDuration : 0;
        if (!inSpeech && runMs >= START_MS) {
            inSpeech = true;
            runMs = 0;
            listener.onStartOfSpeech();
        } else if (inSpeech && runMs >= END_MS) {
            inSpeech = false;
            runMs = 0;
            listener.onEndOfSpeech();
        }
    }
}
