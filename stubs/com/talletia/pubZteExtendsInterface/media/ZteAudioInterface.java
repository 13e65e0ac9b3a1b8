/*
 * Stand-in for the vendor firmware's audio interface (com.talletia.pubZteExtendsInterface.media),
 * which maps the driver-mode audio roles to the device's capture source ids and reports the kind
 * of wired headset plugged in. Only the members AudioSourceManager calls are here.
 */
package com.talletia.pubZteExtendsInterface.media;

public interface ZteAudioInterface {
    int getAudioSource(String type);

    boolean isOnlyWiredHeadsetOn();

    boolean isOnlyWiredHeadphoneOn();
}
