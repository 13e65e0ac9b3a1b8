/*
 * Has the engine build a blob from a word list and range parameters, optionally after selecting a
 * target CPU by name. It then posts the resulting int array to the owner's handler for the blob
 * listener.
 */
package com.ixnotec.dragon.toolkit.elvis;

import java.util.List;

final class CreateBlobTask implements Runnable {
    final AbstractElvisRecognizer owner;
    /**
     * Target CPU name; null keeps whatever target the engine already has.
     */
    final String name;
    @SuppressWarnings("rawtypes")
    final List words;
    /**
     * startIndex, endIndex, count, flag and maxSize are forwarded to createBlob unchanged, and
     * their meaning is left to the engine.
     */
    final int startIndex;
    final int endIndex;
    final int count;
    final boolean flag;
    final int maxSize;
    final ElvisRecognizer.BlobActionListener listener;
    
    @SuppressWarnings("rawtypes")
    CreateBlobTask(
            final AbstractElvisRecognizer owner, 
            final String name, 
            final List words, 
            final int startIndex, 
            final int endIndex, 
            final int count, 
            final boolean flag, 
            final int maxSize, 
            final ElvisRecognizer.BlobActionListener listener) {
        this.owner = owner;
        this.name = name;
        this.words = words;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.count = count;
        this.flag = flag;
        this.maxSize = maxSize;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        if (this.name != null) { this.owner.engine.setTargetCPU(this.name); }
        // A null return signals failure to CreateBlobResultRunnable.
        int[] blob = this.owner.engine.createBlob(
                this.words, 
                this.startIndex, 
                this.endIndex, 
                this.count, 
                this.flag, 
                this.maxSize);
        this.owner.handler.post(new CreateBlobResultRunnable(this, blob));
    }
}
