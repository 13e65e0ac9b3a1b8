/*
 * Applies the native create result on the main thread: a non-null audio type replaces the
 * provisional one set by load, and the optional listener reports success exactly when that type is
 * non-null.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioType;

final class LoadCallbackTask implements Runnable {
    final LoadTask owner;
    final AudioType audioType;

    LoadCallbackTask(LoadTask owner, AudioType audioType) {
        this.owner = owner;
        this.audioType = audioType;
    }

    @Override
    public final void run() {
        if (this.audioType != null) {
            this.owner.vocalizer.audioType = this.audioType;
        }
        if (this.owner.listener != null) {
            this.owner.listener.onLoaded(this.owner.vocalizer, this.audioType != null);
        }
    }
}
