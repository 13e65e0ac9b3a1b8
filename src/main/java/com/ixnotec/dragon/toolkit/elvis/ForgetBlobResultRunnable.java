/*
 * Maps the engine's forgetBlob code to a boolean for the blob listener: zero means success, and
 * every other value means failure.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class ForgetBlobResultRunnable implements Runnable {
    final ForgetBlobTask owner;
    final int code;
    
    ForgetBlobResultRunnable(final ForgetBlobTask owner, final int code) {
        this.owner = owner;
        this.code = code;
    }
    
    @Override
    public final void run() {
        if (this.code == 0) {
            this.owner.listener.onBlobForget(true);
        } else {
            this.owner.listener.onBlobForget(false);
        }
    }
}
