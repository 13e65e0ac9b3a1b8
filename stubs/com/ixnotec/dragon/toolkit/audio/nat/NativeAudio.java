/*
 * Stand-in for the native audio interface (vendor type, not in the tree): the calls NativeAudioImpl
 * implements over the native audio library, with its recorder and player.
 */
package com.ixnotec.dragon.toolkit.audio.nat;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;

interface NativeAudio
{
    interface Recorder
    {
        boolean start();
        boolean stop();
        int getBufferSizeMs();
        AudioChunk read();
        void release();
    }

    interface Player
    {
        boolean start();
        boolean stop();
        int write(short[] buffer);
        AudioChunk getPlayedAudio();
        boolean isStalled();
        void release();
    }

    boolean initialize();

    void release();

    Recorder createRecorder(int frequency);

    Player createPlayer(int frequency);
}
