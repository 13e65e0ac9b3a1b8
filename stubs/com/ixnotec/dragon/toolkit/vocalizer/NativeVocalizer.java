/*
 * Stand-in for the Vocalizer engine interface (vendor type, not in the tree): the calls that the two
 * native Vocalizer wrappers implement, and the callback that receives synthesised audio.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.List;

interface NativeVocalizer {
    interface SpeakListener {
        void onNewChunk(AudioChunk chunk, boolean last);
    }

    boolean loadModels(List<VocalizerModelJni> models);

    /** Creates the engine; the audio type it produces, or null when it could not be created. */
    AudioType create(String language, String voice, int frequencyKhz, int gender);

    boolean speak(String text, boolean enhanced, int speed, int pitch, int volume, int chunkMillis, SpeakListener listener);

    void cancel();

    void destroy();

    boolean loadResource(String name, String file);

    void releaseResource(String name);

    void setVerboseLogging(boolean enable);
}
