/*
 * Reports the engine's phrase score to the listener. The success flag is always true, so callers
 * must judge failure from the score alone.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class EvaluatePhraseResultRunnable implements Runnable {
    final EvaluatePhraseTask owner;
    final int score;
    
    EvaluatePhraseResultRunnable(
            final EvaluatePhraseTask owner, 
            final int score) {
        this.owner = owner;
        this.score = score;
    }
    
    @Override
    public final void run() {
        this.owner.listener.onPhraseEvaluation(true, this.score);
    }
}
