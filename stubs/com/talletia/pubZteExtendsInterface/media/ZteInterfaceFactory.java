/*
 * Stand-in for the vendor firmware's interface factory: it loads the firmware implementation by
 * class name. A device without that firmware (this host) gets a plain audio interface instead:
 * every role records from the microphone and no wired headset is reported.
 */
package com.talletia.pubZteExtendsInterface.media;

import android.media.MediaRecorder;

public class ZteInterfaceFactory<T> {
    private final Class<T> type;

    public ZteInterfaceFactory(Class<T> type) {
        this.type = type;
    }

    public T getZteInterface(String implClassName) {
        try {
            return type.cast(Class.forName(implClassName).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            return type == ZteAudioInterface.class ? type.cast(new PlainAudioInterface()) : null;
        }
    }

    private static final class PlainAudioInterface implements ZteAudioInterface {
        @Override
        public int getAudioSource(String type) {
            return MediaRecorder.AudioSource.MIC;
        }

        @Override
        public boolean isOnlyWiredHeadsetOn() {
            return false;
        }

        @Override
        public boolean isOnlyWiredHeadphoneOn() {
            return false;
        }
    }
}
