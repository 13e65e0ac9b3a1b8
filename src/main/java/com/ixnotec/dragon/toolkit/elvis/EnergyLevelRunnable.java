/*
 * Forwards an energy reading and speech flag to the energy listener of the recognition task that
 * produced them.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class EnergyLevelRunnable implements Runnable {
    final RecognitionCallbacks owner;
    final float energy;
    final boolean speech;
    
    EnergyLevelRunnable(
            final RecognitionCallbacks owner, 
            final float energy, 
            final boolean speech) {
        this.owner = owner;
        this.energy = energy;
        this.speech = speech;
    }
    
    @Override
    public final void run() {
        // Drops readings from a task that is no longer the owner's current task, so a stale
        // session cannot reach the listener.
        if (this.owner.task.owner.currentTask != this.owner.task) { return; }
        if (this.owner.task.energyListener != null) {
            this.owner.task.energyListener.onEnergyLevelAvailable(this.energy, this.speech);
        }
    }
}
