/*
 * Reports the engine's blob to the listener: a null array becomes onBlobCreate(false, null), and
 * anything else becomes onBlobCreate(true, blob).
 */
package com.ixnotec.dragon.toolkit.elvis;

final class CreateBlobResultRunnable implements Runnable {
    final CreateBlobTask owner;
    final int[] blob;
    
    CreateBlobResultRunnable(
            final CreateBlobTask owner, 
            final int[] blob) {
        this.owner = owner;
        this.blob = blob;
    }
    
    @Override
    public final void run() {
        // An empty but non-null array still counts as success.
        if (this.blob == null) {
            this.owner.listener.onBlobCreate(false, null);
        } else {
            this.owner.listener.onBlobCreate(true, this.blob);
        }
    }
}
