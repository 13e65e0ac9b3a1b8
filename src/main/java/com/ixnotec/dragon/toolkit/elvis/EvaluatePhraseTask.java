/*
 * Scores a phrase with the engine's evaluateWakeupPhrase and posts the integer result to the
 * owner's handler, where EvaluatePhraseResultRunnable reports it to the listener.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class EvaluatePhraseTask implements Runnable {

    final AbstractElvisRecognizer owner;
    final String phrase;
    final ElvisRecognizer.EvaluatePhraseListener listener;
    
    EvaluatePhraseTask(
            final AbstractElvisRecognizer owner,
            final String phrase,
            final ElvisRecognizer.EvaluatePhraseListener listener) {
        this.owner = owner;
        this.phrase = phrase;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        // The score is passed on unchanged, whatever its value.
        int result = this.owner.engine.evaluateWakeupPhrase(this.phrase);
        this.owner.handler.post(new EvaluatePhraseResultRunnable(this, result));
    }
}
