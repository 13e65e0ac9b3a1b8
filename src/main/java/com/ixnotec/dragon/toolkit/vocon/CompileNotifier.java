package com.ixnotec.dragon.toolkit.vocon;

final class CompileNotifier implements Runnable {

    final CompileTask owner;
    final boolean success;

    CompileNotifier(final CompileTask owner, final boolean success) {
        this.owner = owner;
        this.success = success;
    }

    public final void run() {
        // With no listener set, a failed compile triggers no clean either.
        if (this.owner.listener != null) {
            if (this.success) {
                this.owner.listener.onComplete(this.owner.name);
            } else {
                this.owner.owner.clean(this.owner.name, new CompileCleanListener(this));
            }
        }
    }
}
