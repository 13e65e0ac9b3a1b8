package com.ixnotec.dragon.toolkit.vocalizer;

import android.os.Handler;

//Vocalizer stand-in whose worker handler runs on the calling thread's looper
public class VocalizerImpersonator extends AbstractVocalizer {
    protected VocalizerImpersonator() {
        // Both base-class arguments are null.
        super(null, null);
    }
    
    @Override
    protected Handler getWorkerThreadHandler() {
        // The Handler is tied to the Looper of the calling thread, so that thread must have one.
        return new Handler();
    }
}
