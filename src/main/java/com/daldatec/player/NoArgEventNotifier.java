/*
 * Runnable that tells every listener of a PlaylistPlayer that preparation finished by calling
 * onPrepared, on whichever thread runs it.
 */
package com.daldatec.player;

import java.util.Iterator;

class NoArgEventNotifier implements Runnable {
    final PlaylistPlayer player;

    NoArgEventNotifier(PlaylistPlayer player) {
        this.player = player;
    }

    public void run() {
        for (Iterator i = player.listeners.iterator(); i.hasNext(); ) {
            PlaylistPlayer.PlayerListener listener = (PlaylistPlayer.PlayerListener) i.next();
            listener.onPrepared();
        }
    }
}
