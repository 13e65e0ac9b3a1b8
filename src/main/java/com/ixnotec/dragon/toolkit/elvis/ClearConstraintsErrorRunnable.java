/*
 * Reports error code 9 to the rebuild listener, if there is one, when constraints could not be
 * cleared because the recognizer was not initialized.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class ClearConstraintsErrorRunnable implements Runnable {
    final ClearConstraintsTask owner;
    
    ClearConstraintsErrorRunnable(final ClearConstraintsTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        if (this.owner.listener == null) { return; }
        this.owner.listener.onError(new ElvisError(9));
    }
}
