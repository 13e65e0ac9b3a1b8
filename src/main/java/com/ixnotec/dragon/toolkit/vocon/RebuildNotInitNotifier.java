package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.Logger;

final class RebuildNotInitNotifier implements Runnable {

    final RebuildTask owner;

    RebuildNotInitNotifier(final RebuildTask owner) {
        this.owner = owner;
    }

    public final void run() {
        // Acts only if the task's builder is still the recognizer's current one, so a replaced
        // rebuild stays silent.
        if (this.owner.state == this.owner.owner.builder) {
            Logger.error(this.owner.owner, "Cannot load VoCon State or Grammar.  VoCon is not initialized. ");
            this.owner.listener.onError(new VoconError(8));
        }
    }
}
