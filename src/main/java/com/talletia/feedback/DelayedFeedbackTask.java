/*
 * Runnable that FeedbackManager posts to retry feedback, keeping the same browser choice as the
 * original call.
 */
package com.talletia.feedback;

class DelayedFeedbackTask implements Runnable {

    final FeedbackManager manager;
    private final boolean browserFirst;

    DelayedFeedbackTask(FeedbackManager manager, boolean browserFirst) {
        this.manager = manager;
        this.browserFirst = browserFirst;
    }

    @Override
    public void run() {
        manager.feedback(browserFirst);
    }
}
