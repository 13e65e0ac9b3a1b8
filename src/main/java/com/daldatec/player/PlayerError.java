/*
 * Result codes a player can report, with SUCCESS listed alongside the failure kinds.
 */
package com.daldatec.player;

public enum PlayerError {

    SUCCESS,
    NETWORKERROR,
    FILENOTEXIST,
    GETURLERROR,
    SETURLERROR,
    STARTERROR,
    PAUSEERROR,
    STOPERROR,
    SETLISTERROR,
    FORMATERROR,
    NOTMEDIA,
    DEVICELOST,
    PLAYERERROR,
    TIMEOUT,
    UNKNOWERROR,

}
