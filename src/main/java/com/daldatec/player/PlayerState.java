/*
 * Playback states reported to listeners as a player moves between them.
 */
package com.daldatec.player;

public enum PlayerState {
    IDLE, INTERNET, PREPARED, TRANSITIONING, PLAYING, PAUSE, STOP
}
