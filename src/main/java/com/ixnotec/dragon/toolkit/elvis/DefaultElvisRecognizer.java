package com.ixnotec.dragon.toolkit.elvis;

import android.os.Handler;

/**
 * Default instance of {@link AbstractElvisRecognizer}.
 * 
 * <p>
 * Backed by a {@link NullElvisEngine} and runs on a {@link Handler} of the creating thread.
 * </p>
 */
final class DefaultElvisRecognizer extends AbstractElvisRecognizer {
    /**
     * No handler is passed, so the base class calls createHandler.
     */
    public DefaultElvisRecognizer() {
        super(new NullElvisEngine(), null);
    }

    @Override
    protected final Handler createHandler() {
        // Binds to the creating thread's Looper, which must exist there.
        return new Handler();
    }
}
