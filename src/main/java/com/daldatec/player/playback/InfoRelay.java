/*
 * Forwards the engine's cache-saved event to the player's ErrorCallback, if set, passing the cache
 * path, duration and url as the callback's url, code and description.
 */
package com.daldatec.player.playback;

import com.daldatec.player.download2.BasePlayer;

class InfoRelay implements BasePlayer.CacheSavedListener {
    final AudioPlayer player;

    InfoRelay(AudioPlayer player) {
        this.player = player;
    }

    public void onCacheSaved(String cachePath, long duration, String url2) {
        if (player.errorCallback != null) {
            player.errorCallback.onError(cachePath, duration, url2);
        }
    }
}
