/*
 * Asks the engine to forget its blob and posts the integer code to the owner's handler, where
 * ForgetBlobResultRunnable turns it into a boolean for the listener.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class ForgetBlobTask implements Runnable {
    final AbstractElvisRecognizer owner;
    final ElvisRecognizer.BlobActionListener listener;
    
    ForgetBlobTask(
            final AbstractElvisRecognizer owner, 
            final ElvisRecognizer.BlobActionListener listener) {
        this.owner = owner;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        int code = this.owner.engine.forgetBlob();
        this.owner.handler.post(new ForgetBlobResultRunnable(this, code));
    }
}
