/*
 * Turns the engine's recognition logging on or off and keeps the owner's wakeup name and result
 * fields in step with it, then refreshes the owner's state.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class SetWakeupTask implements Runnable {
    final AbstractElvisRecognizer owner;
    final String name;
    final int timeout;
    final String grammarPath;
    final String result;
    
    SetWakeupTask(
            final AbstractElvisRecognizer owner, 
            final String name, 
            final int timeout, 
            final String grammarPath, 
            final String result) {
        this.owner = owner;
        this.name = name;
        this.timeout = timeout;
        this.grammarPath = grammarPath;
        this.result = result;
    }
    
    @Override
    public final void run() {        
        // A null name or a nonpositive timeout, such as 0, disables logging and clears all three
        // fields.
        if(this.name == null || this.timeout <= 0) {
            this.owner.engine.enableRecognitionLogging(null, 0, null);
            this.owner.pendingResult = null;
            this.owner.wakeupResult = null;
            this.owner.wakeupName = null;
        } else if (this.owner.engine.enableRecognitionLogging(this.name, this.timeout, this.grammarPath)) {
            this.owner.pendingResult = this.result;
            this.owner.wakeupResult = this.result;
            this.owner.wakeupName = this.name;
        }
        
        AbstractElvisRecognizer.refreshState(this.owner);
    }
}
