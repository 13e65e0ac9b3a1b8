/*
 * Delivers one error and its message to every listener registered on a PlaylistPlayer when run, so
 * the report can be posted as a Runnable and handled on whichever thread runs it.
 */
package com.daldatec.player;

import java.util.Iterator;

class ErrorEventNotifier implements Runnable {
    final PlaylistPlayer player;
    private final PlayerError error;
    private final String message;

    ErrorEventNotifier(PlaylistPlayer player, PlayerError error, String message) {
        this.player = player;
        this.error = error;
        this.message = message;
    }

    public void run() {
        for (Iterator i = player.listeners.iterator(); i.hasNext(); ) {
            PlaylistPlayer.PlayerListener listener = (PlaylistPlayer.PlayerListener) i.next();
            listener.onError(error, message);
        }
    }
}
