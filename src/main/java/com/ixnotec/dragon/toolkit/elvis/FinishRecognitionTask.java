/*
 * Stops a recognition session according to its phase, collects its recognition, wakeup or
 * adaptation result, and refreshes the owner's state. Unless restarting, it then posts
 * FinishRecognitionRunnable with both results. RECOGNITION and ADAPTATION stop the recognizer,
 * ENDPOINTING stops endpointing, and WAKEUP skips the stop and leaves wakeup mode instead. The
 * session's finished flag makes a second run a no-op.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class FinishRecognitionTask implements Runnable {
    final AbstractElvisRecognizer.RecognitionTask session;
    final boolean restart;
    
    FinishRecognitionTask(final AbstractElvisRecognizer.RecognitionTask session, final boolean restart) {
        this.session = session;
        this.restart = restart;
    }
    
    @Override
    public final void run() {
        if (this.session.finished) { return; }

        ElvisAdaptationResult adaptationResult = null;
        ElvisResult result = null;        
        // Stays true when the phase has no stop call below.
        boolean success = true;
        
        if (this.session.phase == AbstractElvisRecognizer.RecognitionPhase.RECOGNITION
                || this.session.phase == AbstractElvisRecognizer.RecognitionPhase.ADAPTATION) {
            success = this.session.owner.engine.stopRecognizing(this.restart);
        } else if (this.session.phase == AbstractElvisRecognizer.RecognitionPhase.ENDPOINTING) {
            success = this.session.owner.engine.stopEndpointing();
        }
        
        // Marked before results are fetched, so a later FinishRecognitionTask for the same session
        // returns early.
        this.session.finished = true;
        
        // A restart, a failed stop or a non-recognition phase leaves result null here.
        if (!this.restart 
                && success 
                && this.session.phase == AbstractElvisRecognizer.RecognitionPhase.RECOGNITION) {
            result = this.session.owner.engine.getResult(this.session.grammar);
        }
        
        if (this.session.phase == AbstractElvisRecognizer.RecognitionPhase.WAKEUP) {
            this.session.owner.engine.stopWakeupMode(this.session.owner.grammarName);
            result = this.session.owner.engine.getWakeupResult(this.session.flush);
        } else {
            if (!this.restart && success && this.session.phase == AbstractElvisRecognizer.RecognitionPhase.ADAPTATION) {
                adaptationResult = this.session.owner.engine.getAdaptationResult();
                // A good result is persisted only when the session asked to save it. A failed save
                // turns it into a failed result that keeps the original logging.
                if (adaptationResult.getStatus() && this.session.saveAdaptation) {
                    success = this.session.owner.engine.endAdaptationSession(this.session.owner.grammarName, false);
                    if (!success) { adaptationResult = new ElvisAdaptationResult(false, adaptationResult.getMiscLogging()); }
                }
            }
            
            this.session.owner.engine.releaseUnusedMemory();
        }
        
        AbstractElvisRecognizer.refreshState(this.session.owner);
        
        // With restart nothing is posted, so the listener hears nothing about this stop.
        if (!this.restart) { this.session.owner.handler.post(new FinishRecognitionRunnable(this, adaptationResult, result)); }        
    }
}
