package com.daldatec.player.engine.http;

import com.daldatec.player.engine.fallback.FallbackPlayer;

/**
 * Engine for sources played as given (streams and local files, type 2): the platform MediaPlayer
 * opens the uri itself.
 */
public class HttpStreamPlayer extends FallbackPlayer {
}
