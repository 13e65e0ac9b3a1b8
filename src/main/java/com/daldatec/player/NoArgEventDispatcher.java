/*
 * Runnable that calls onPrepared on each listener registered with a PlaylistPlayer, so the
 * prepared notice can be posted and delivered on another thread.
 */
package com.daldatec.player;

import java.util.Iterator;

class NoArgEventDispatcher implements Runnable {
    final PlaylistPlayer player;

    NoArgEventDispatcher(PlaylistPlayer player) {
        this.player = player;
    }

    public void run() {
        for (Iterator i = player.listeners.iterator(); i.hasNext(); ) {
            PlaylistPlayer.PlayerListener listener = (PlaylistPlayer.PlayerListener) i.next();
            listener.onPrepared();
        }
    }
}
