/*
 * Runnable that passes a pair of ints, captured at construction, to the onProgress method of each
 * PlaylistPlayer listener, on the thread that runs it.
 */
package com.daldatec.player;

import java.util.Iterator;

class IntPairEventNotifier implements Runnable {
    final PlaylistPlayer player;
    private final int first;
    private final int second;

    IntPairEventNotifier(PlaylistPlayer player, int p1, int p2) {
        this.player = player;
        first = p1;
        second = p2;
    }

    public void run() {
        for (Iterator i = player.listeners.iterator(); i.hasNext(); ) {
            PlaylistPlayer.PlayerListener listener = (PlaylistPlayer.PlayerListener) i.next();
            listener.onProgress(first, second);
        }
    }
}
