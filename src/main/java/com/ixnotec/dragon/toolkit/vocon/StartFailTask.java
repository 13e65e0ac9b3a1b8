package com.ixnotec.dragon.toolkit.vocon;

/**
 * Marks the session as failed before reporting error 3, so the flag is already set when the error
 * arrives.
 */
final class StartFailTask implements Runnable
{
    final BaseVoconRecognizer.RecognitionSession owner;
    
    StartFailTask(final BaseVoconRecognizer.RecognitionSession owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.setFailed(true);
        this.owner.notifyError(new VoconError(3));
    }
}
