/*
 * Declares the callback types a MediaPlayer2 uses to report state changes, buffering, seeking,
 * completion and errors; the interface itself has no methods.
 */
package com.daldatec.player;

public interface MediaPlayer2 {

    interface StateListener {

        void onStateChanged(PlayerState state, long position);

        void onBufferingUpdate(MediaPlayer2 mediaPlayer2, int percent);

        void onSeekComplete(MediaPlayer2 mediaPlayer2, int position);

        void onCompletion(MediaPlayer2 mediaPlayer2);
    }

    interface ErrorCallback {
        void onError(String url, long errCode, String desc);
    }
}
